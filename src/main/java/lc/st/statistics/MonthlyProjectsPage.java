/*
 * Gives project pages whole calendar months: a period starts on day 1, moves a month at a time and
 * is titled with the month. The load task calls setStartOfPeriod and then setEndOfPeriod to build
 * the query bounds, and formatTitle needs the formatter created in the base onCreate.
 */
package lc.st.statistics;

import java.util.Calendar;

import app.ui.TimeUtils;
import lc.st.pro.R;

public class MonthlyProjectsPage extends ProjectsPeriodFragment {

    @Override
    protected final long shiftTime(long time, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar.add carries into the year, so shifting a January time by -1 gives December of
        // the year before.
        calendar.add(Calendar.MONTH, amount);
        return calendar.getTimeInMillis();
    }

    @Override protected final int getMenuId() {
        return R.menu.menu_monthly_statistics;
    }

    @Override protected final int getPeriodType() {
        return R.string.this_month;
    }

    @Override
    protected final long getAnchorTime() {
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(TimeUtils.currentTime());
        cal.set(Calendar.DAY_OF_MONTH, 1);

        cal.add(Calendar.MONTH, 1);
        return cal.getTimeInMillis() - 1L;
    }

    @Override protected final void setStartOfPeriod(Calendar cal) {
        // Only the day changes here; the load task clears the time of day afterwards.
        cal.set(Calendar.DAY_OF_MONTH, 1);
    }

    @Override protected final void setEndOfPeriod(Calendar cal) {
        // Receives the truncated start, so 1 December 00:00 ends at 1 January 00:00 of the next
        // year.
        cal.add(Calendar.MONTH, 1);
    }

    @Override protected final CharSequence formatTitle(long time) {
        return durationFormatter.formatMonth(time);
    }

}
