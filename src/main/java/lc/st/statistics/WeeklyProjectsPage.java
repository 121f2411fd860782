/*
 * Gives project pages week-long periods: each starts at the week start that TimeUtils.startOfWeek
 * returns for the activity, steps by whole weeks and is titled as a week range. The load task
 * calls setStartOfPeriod, clears the time of day, then calls setEndOfPeriod.
 */
package lc.st.statistics;

import java.util.Calendar;

import app.ui.TimeUtils;
import lc.st.pro.R;

public class WeeklyProjectsPage extends ProjectsPeriodFragment {

    @Override
    protected final long shiftTime(long time, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Adding to WEEK_OF_MONTH moves by seven days per step and crosses month ends, so one week
        // after 29 March is 5 April.
        calendar.add(Calendar.WEEK_OF_MONTH, amount);
        return calendar.getTimeInMillis();
    }


    @Override protected final int getMenuId() {
        return R.menu.menu_weekly_statistics;
    }

    @Override protected final int getPeriodType() {
        return R.string.this_week;
    }

    @Override
    protected final long getAnchorTime() {
        long start = TimeUtils.startOfWeek(getActivity(),TimeUtils.currentTime());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(start);

        cal.add(Calendar.WEEK_OF_MONTH, 1);
        return cal.getTimeInMillis() - 1L;
    }

    @Override protected final void setStartOfPeriod(Calendar cal) {
        // Needs an attached activity, because getActivity is passed to startOfWeek; the load task
        // clears the time of day afterwards.
        long start = TimeUtils.startOfWeek(getActivity(),cal.getTimeInMillis());

        cal.setTimeInMillis(start);

    }

    @Override protected final void setEndOfPeriod(Calendar cal) {

        // Called with the truncated start, so the end is midnight seven days later.
        cal.add(Calendar.WEEK_OF_MONTH, 1);
    }

    @Override protected final CharSequence formatTitle(long time) {
        return durationFormatter.formatWeekRange(time);
    }

}
