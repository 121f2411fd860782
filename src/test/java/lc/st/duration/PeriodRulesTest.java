/*
 * Checks the period bounds and totals that the daily, weekly and monthly adapters compute over the
 * works seeded by ReportsCase, without starting the main activity. bounds makes an adapter
 * recompute and formats its start, end and total hours, so each case is one string compare.
 */
package lc.st.duration;

import android.content.Context;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.ui.Settings2;

import static org.junit.Assert.assertEquals;

/** Period bounds of the sheets' adapters: first day of week, works over midnight. */
public class PeriodRulesTest extends ReportsCase {

    /**
     * One hour in milliseconds, the unit the total is divided by.
     */
    private static final long H = 3600000L;

    private static String bounds(DurationListAdapter adapter) {
        // Giving the adapter its own works back makes it recompute periodStart, periodEnd and
        // periodSummary before they are read.
        adapter.setDayWorks(adapter.getDayWorks());
        // The total prints as decimal hours, e.g. 30600000 ms / H = 8.5.
        return String.format("%tF..%tF %s h", adapter.periodStart, adapter.periodEnd,
                (double) adapter.periodSummary.getTotalDuration() / H);
    }

    @Test
    public void weekStartsOnTheChosenFirstDay() throws Exception {
        seedWorks(Calendar.SUNDAY);
        Context context = RuntimeEnvironment.getApplication();
        // The whole Gamma work (Sun 23:00 - Mon 01:00) falls in the week from Sunday 19.
        assertEquals("2024-05-19..2024-05-26 8.5 h", bounds(new WeeklyPeriodAdapter(null, context, at(22, 18, 0), "")));
        // The preference is changed after seeding, and only adapters built afterwards are asserted
        // on.
        Settings2.getInstance(context).getPrefs().edit().putInt("firstDayOfWeek", Calendar.MONDAY).commit();
        // A Sunday belongs to the week from the Monday before it.
        assertEquals("2024-05-13..2024-05-20 4.5 h", bounds(new WeeklyPeriodAdapter(null, context, at(19, 12, 0), "")));
        assertEquals("2024-05-20..2024-05-27 7.5 h", bounds(new WeeklyPeriodAdapter(null, context, at(20, 0, 0), "")));
    }

    @Test
    public void dayCountsItsPartOfAWorkOverMidnight() throws Exception {
        seedWorks(Calendar.MONDAY);
        Context context = RuntimeEnvironment.getApplication();
        // End bounds are exclusive, one day or one month later; Gamma's two-hour work counts one
        // hour on each side of midnight.
        assertEquals("2024-05-19..2024-05-20 1.0 h", bounds(new DailyPeriodAdapter(context, at(19, 12, 0))));
        assertEquals("2024-05-20..2024-05-21 5.0 h", bounds(new DailyPeriodAdapter(context, at(20, 0, 0))));
        assertEquals("2024-05-01..2024-06-01 12.0 h", bounds(new MonthlyPeriodAdapter(null, context, at(31, 23, 59), "")));
    }
}
