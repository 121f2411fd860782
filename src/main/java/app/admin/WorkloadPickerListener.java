/*
 * Copies the first picker's value into the dialog's hours and the second picker's value into
 * minutes, where minutes is a 5-minute index.
 */
package app.admin;

final class WorkloadPickerListener implements NumberPickerCallback {
	final TargetTimeDialogBase owner;

	WorkloadPickerListener(final TargetTimeDialogBase owner) {
		this.owner = owner;
	}

	@Override
	public final void setFirstValue(final int value) {
		owner.hours = value;
	}

	@Override
	public final void setSecondValue(final int value) {
		owner.minutes = value;
	}
}
