/*
 * Each time the time range model changes, enables the host's next button exactly when the model
 * reports a complete range.
 */
package app.ui;

final class PickerEnabledListener implements kom.android.datetimepicker.time.TimeValidator {

	final MainPagerAdapter pager;
	
	PickerEnabledListener(MainPagerAdapter pager) {
		this.pager = pager;
	}
	
	@Override
	public final void onModelChanged() {
		pager.host.nextButton.setEnabled(pager.timeRangeFragment.model.isComplete());
	}
	
}
