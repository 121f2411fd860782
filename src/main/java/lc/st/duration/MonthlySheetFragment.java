/*
 * Month-based time sheet that supplies the base TimeSheetFragment with month anchor, shifting and
 * period bounds, month titles and one MonthlySheetListFragment per page. The formatter is set in
 * onCreate before the base onCreate and cleared in onDestroyView, so formatTitle depends on
 * running inside that span.
 */
package lc.st.duration;

import android.os.Bundle;

import java.util.Calendar;

import app.ui.AppUtil;
import app.ui.PeriodPageFragment;
import app.ui.TimeFormatter;
import app.ui.TimeUtils;
import lc.st.pro.R;

public class MonthlySheetFragment extends TimeSheetFragment {

	private TimeFormatter formatter;

	public MonthlySheetFragment() {
		super(false);
	}

	@Override
	protected long getAnchorTime() {
		// Clock time is kept: 15 Mar 10:00 becomes 1 Mar 10:00, then 1 Apr 10:00, and the result
		// is 1 Apr 09:59:59.999.
		Calendar end = Calendar.getInstance();

		end.setTimeInMillis(TimeUtils.currentTime());
		end.set(Calendar.DAY_OF_MONTH, 1);
		end.add(Calendar.MONTH, 1);

		return end.getTimeInMillis()-1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		formatter = new TimeFormatter(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		AppUtil.trackFragmentScreen(this, "Monthly time sheet");
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		formatter = null;
		super.onDestroyView();
	}

	@Override
	protected CharSequence formatTitle(final long timeMillis) {
		return formatter.formatMonth(timeMillis);
	}

	@Override
	protected int getMenuId() {
		return R.menu.menu_monthly_sheet;
	}

	@Override
	protected int getPeriodType() {
		return R.string.this_month;
	}

	@Override
	protected long shiftTime(long currentTime, int direction) {
		Calendar cal = Calendar.getInstance();

		cal.setTimeInMillis(currentTime);
		// Calendar clamps the day: 31 Jan shifted by +1 gives the last day of February.
		cal.add(Calendar.MONTH, direction);
		return cal.getTimeInMillis();
	}

	@Override
	protected void setStartOfPeriod(Calendar cal) {
		// Only the day changes; the time of day is kept.
		cal.set(Calendar.DAY_OF_MONTH, 1); // first day of month
	}

	@Override
	protected void setEndOfPeriod(Calendar cal) {
		cal.add(Calendar.MONTH, +1);
	}

	@Override
	protected PeriodPageFragment createPageFragment() {
		return new MonthlySheetListFragment(this);
	}
}
