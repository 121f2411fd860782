/*
 * Turns the dialog's picker values into a duration in milliseconds, saves it for every selected
 * day, and closes the dialog.
 */
package app.admin;

import java.util.HashMap;
import java.util.Map;

import com.afollestad.materialdialogs.MaterialDialog;

final class WorkloadConfirmListener extends MaterialDialog.ButtonCallback {
	final TargetTimeDialogBase owner;

	WorkloadConfirmListener(final TargetTimeDialogBase owner) {
		this.owner = owner;
	}

	@Override
	public final void onPositive(final MaterialDialog dialog) {
		owner.readPickers();
		long millis = 0;
		// For example, hours 7 and minute index 6 give 25,200,000 + 1,800,000 = 27,000,000 ms,
		// which is 7h30. The largest value, 17 hours, fits in int arithmetic.
		millis += owner.hours * 1000 * 60 * 60;
		millis += owner.minutes * 1000 * 60 * 5;
		Map<Long, Long> values = new HashMap<>();
		for (long dayId : owner.dayIds)
			values.put(dayId, millis);
		owner.saveTargetTimes(values);
		owner.dismiss();
	}
}
