package lc.st.statistics;

import java.util.Calendar;

import app.ui.TimeUtils;
import lc.st.pro.R;

/**
 * One day per page; the weekly and monthly pages beside it do the same for their periods.
 */
public class DailyTagsPage extends TagsPeriodFragment {

    @Override
    public final long shiftTime(long time, int amount) {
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
     * One millisecond before the same clock time tomorrow, as in DailySheetFragment.
     */
    @Override
    public final long getAnchorTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(TimeUtils.currentTime());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTimeInMillis() - 1L;
    }

    @Override public final void setStartOfPeriod(Calendar cal) {
        cal.setTimeInMillis(TimeUtils.startOfDay(cal.getTimeInMillis()));
    }

    @Override public final void setEndOfPeriod(Calendar cal) {
        cal.add(Calendar.DAY_OF_MONTH, 1);
    }

    @Override public final CharSequence formatTitle(long time) {
        return durationFormatter.formatRelativeDay(time);
    }

}
