package app.ui;

import lc.st.pro.R;

/**
 * One callback disables the work_qualification_pager pager and the other enables it again, so a
 * gesture goes either to the picker or to the pager.
 */
final class PickerTouchListener implements kom.android.datetimepicker.time.g {

	final TimeRangeFragment fragment;
	
	PickerTouchListener(TimeRangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void a() {
		BackwardOnlyViewPager pager = (BackwardOnlyViewPager) fragment.F
				.S.findViewById(R.id.work_qualification_pager);
		pager.setEnabled(false);
	}

	@Override
	public final void b() {
		BackwardOnlyViewPager pager = (BackwardOnlyViewPager) fragment.F
				.S.findViewById(R.id.work_qualification_pager);
		pager.setEnabled(true);
	}
	
}
