/*
 * Daily pages of the projects statistics pager. shiftTime moves between pages by whole calendar
 * days, and the anchor keeps today as the newest page. setStartOfPeriod and setEndOfPeriod bound
 * each page from one local midnight to the next.
 */
package lc.st.statistics;

import java.util.Calendar;

import app.ui.TimeUtils;
import lc.st.pro.R;

/**
 * One day per page; the weekly and monthly pages beside it do the same for their periods.
 */
public class DailyProjectsPage extends ProjectsPeriodFragment {

    @Override
    public final long shiftTime(long time, int amount) {
        // Calendar.add on DAY_OF_MONTH carries over into months and years and keeps the wall-clock
        // time across daylight-saving changes, where adding 86,400,000 ms would drift by an hour;
        // a negative amount steps back.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DAY_OF_MONTH, amount);
        return calendar.getTimeInMillis();
    }

    @Override public final int getMenuId() {
        return R.menu.menu_daily_statistics;
    }

    @Override public final int getPeriodType() {
        return R.string.today;
    }

    /**
     * One millisecond before tomorrow, so today is the last page. The page time is a midnight
     * (setElapsed from the tab host), and the same clock time tomorrow would let tomorrow through.
     */
    @Override
    public final long getAnchorTime() {
        return TimeUtils.startOfNextDay(TimeUtils.currentTime()) - 1L;
    }

    @Override public final void setStartOfPeriod(Calendar cal) {
        // startOfDay truncates to the day's first instant, e.g. 15:40 becomes 00:00 that day.
        cal.setTimeInMillis(TimeUtils.startOfDay(cal.getTimeInMillis()));
    }

    @Override public final void setEndOfPeriod(Calendar cal) {
        // Applied to a start from setStartOfPeriod, this gives the next midnight, so a page covers
        // 00:00 up to 00:00 the following day.
        cal.add(Calendar.DAY_OF_MONTH, 1);
    }

    @Override public final CharSequence formatTitle(long time) {
        return durationFormatter.formatRelativeDay(time);
    }

}
