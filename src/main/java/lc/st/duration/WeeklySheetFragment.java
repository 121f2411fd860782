/*
 * Week-based time sheet that supplies the base TimeSheetFragment with week anchor, shifting and
 * period bounds, week-range titles and one WeeklySheetListFragment per page. The bounds use the
 * week start from TimeUtils, computed with the activity. The formatter is set in onCreate before
 * the base onCreate and cleared in onDestroyView.
 */
package lc.st.duration;

import android.os.Bundle;

import java.util.Calendar;

import app.ui.AppUtil;
import app.ui.PeriodPageFragment;
import app.ui.TimeFormatter;
import app.ui.TimeUtils;
import lc.st.pro.R;

public class WeeklySheetFragment extends TimeSheetFragment {

	private TimeFormatter formatter;

	public WeeklySheetFragment() {
		super(false);
	}

	@Override
	protected long getAnchorTime() {
		// The anchor is one millisecond before next week's start, counted from this week's start.
		long weekStart = TimeUtils.startOfWeek(getActivity(), TimeUtils.currentTime());
		Calendar cal = Calendar.getInstance();

		cal.setTimeInMillis(weekStart);
		cal.add(Calendar.WEEK_OF_MONTH, +1);

		return cal.getTimeInMillis()-1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		formatter = new TimeFormatter(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtil.trackFragmentScreen(this, "Weekly time sheet");
	}

	@Override
	public void onDestroyView() {
		formatter = null;
		super.onDestroyView();
	}

	@Override
	protected CharSequence formatTitle(final long timeMillis) {
		return formatter.formatWeekRange(timeMillis);
	}

	@Override
	protected int getMenuId() {
		return R.menu.menu_weekly_sheet;
	}

	@Override
	protected int getPeriodType() {
		return R.string.this_week;
	}

	@Override
	protected long shiftTime(long currentTime, int direction) {
		Calendar cal = Calendar.getInstance();

		cal.setTimeInMillis(currentTime);
		// direction counts whole weeks; -1 gives the same weekday and clock time one week earlier.
		cal.add(Calendar.WEEK_OF_MONTH, direction);
		return cal.getTimeInMillis();
	}

	@Override
	protected void setStartOfPeriod(Calendar cal) {
		// go back to begin of week
		cal.setTimeInMillis(TimeUtils.startOfWeek(getActivity(), cal.getTimeInMillis()));
	}

	@Override
	protected void setEndOfPeriod(Calendar cal) {
		cal.add(Calendar.WEEK_OF_MONTH, +1);
	}

	@Override
	protected PeriodPageFragment createPageFragment() {
		return new WeeklySheetListFragment(this);
	}
}
