/*
 * Disables the parent fragment's pager while a touch on the time picker is in progress and
 * re-enables it when the touch ends. The pager stays off for the whole touch.
 */
package app.ui;

import lc.st.pro.R;

final class PickerTouchListener implements kom.android.datetimepicker.time.TouchPropagationListener {

	final TimeRangeFragment fragment;
	
	PickerTouchListener(TimeRangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onTouchStarted() {
		// The pager is looked up through the parent fragment's view on each call rather than kept
		// in a field.
		BackwardOnlyViewPager pager = (BackwardOnlyViewPager) fragment.getParentFragment()
				.getView().findViewById(R.id.work_qualification_pager);
		pager.setEnabled(false);
	}

	@Override
	public final void onTouchEnded() {
		BackwardOnlyViewPager pager = (BackwardOnlyViewPager) fragment.getParentFragment()
				.getView().findViewById(R.id.work_qualification_pager);
		pager.setEnabled(true);
	}
	
}
