/*
 * Checks TimeFormatter.formatDuration in the default hours-and-minutes form and in the
 * fractional-hours form chosen by the durationFormat preference. It also checks
 * TimeUtils.startOfWeek under three firstDayOfWeek settings and formatRelativeDay across a year
 * boundary. Preferences are written straight into Settings2's shared preferences, and an existing
 * TimeFormatter only sees them after refreshSettings. Times are built with Calendar in the default
 * zone so expected values fall on the same day boundaries the code uses.
 */
package app.ui;

import android.content.Context;
import android.text.Spanned;
import android.text.style.SuperscriptSpan;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import lc.st.pro.AppTestCase;
import lc.st.pro.R;

import static org.junit.Assert.*;

/** Duration formats (both settings) and the week/day rules of TimeUtils and TimeFormatter. */
public class TimeFormatterTest extends AppTestCase {

    private static final long MIN = 60_000L, HOUR = 3_600_000L;

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Only Integer and String values are handled. Any other type fails the String cast.
     */
    private static void setPref(String key, Object value) {
        Settings2 s = Settings2.getInstance(context());
        if (value instanceof Integer) s.getEditor().putInt(key, (Integer) value);
        else s.getEditor().putString(key, (String) value);
        s.getEditor().commit();
    }

    private static long at(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so at() returns the exact start of the hour.
        // The month is Calendar's zero-based constant.
        c.clear();
        c.set(year, month, day, hour, 0);
        return c.getTimeInMillis();
    }

    /**
     * Finds the first 'H' and requires exactly one SuperscriptSpan, starting on that character, so
     * the hour marker is raised.
     */
    private static void assertHourMarker(CharSequence text) {
        int h = text.toString().indexOf('H');
        SuperscriptSpan[] spans = ((Spanned) text).getSpans(h, h + 1, SuperscriptSpan.class);
        assertEquals(1, spans.length);
        assertEquals(h, ((Spanned) text).getSpanStart(spans[0]));
    }

    @Test
    public void durationsInBothFormats() {
        TimeFormatter f = new TimeFormatter(context());
        // Seconds are dropped: 2 h 30 min 59 s shows 30 minutes. A no-break space separates the
        // parts and a prime marks minutes.
        CharSequence text = f.formatDuration(2 * HOUR + 30 * MIN + 59_000L);
        assertEquals("2H\u00a030\u2032", text.toString());
        assertHourMarker(text);
        // Whole hours drop the minute part entirely.
        assertEquals("1H", f.formatDuration(HOUR).toString());
        assertEquals("1H\u00a01\u2032", f.formatDuration(HOUR + MIN).toString());
        assertEquals("3H\u00a01\u2032", f.formatDuration(3 * HOUR + MIN).toString());
        assertEquals("5H", f.formatDuration(5 * HOUR).toString());
        // A nonzero duration under a minute shows 1′ rather than 0′, while 59 min 59 s stays at
        // 59′ and does not become an hour.
        assertEquals("1\u2032", f.formatDuration(30_000L).toString());
        assertEquals("59\u2032", f.formatDuration(59 * MIN + 59_000L).toString());
        // Negative durations clamp to zero in both formats.
        assertEquals("0\u2032", f.formatDuration(-MIN).toString());
        // Hours never roll over into days, so 600 hours stay 600H.
        assertEquals("600H\u00a05\u2032", f.formatDuration(600 * HOUR + 5 * MIN).toString());

        setPref("durationFormat", "hour_fractional");
        // The same formatter is reused, so it must reread the settings. 2.5 h then shows with two
        // decimals as 2.50H.
        f.refreshSettings();
        text = f.formatDuration(2 * HOUR + 30 * MIN);
        assertEquals("2.50H", text.toString());
        assertHourMarker(text);
        assertEquals("0.00H", f.formatDuration(-HOUR).toString());
    }

    @Test
    public void weekStartsOnTheChosenDay() {
        // This hour falls on a Sunday. With Monday first, it maps to the Monday six days earlier,
        // while a Monday morning maps to its own midnight.
        long sunday = at(2024, Calendar.MARCH, 10, 15);
        setPref("firstDayOfWeek", Calendar.MONDAY);
        assertEquals(at(2024, Calendar.MARCH, 4, 0), TimeUtils.startOfWeek(context(), sunday));
        assertEquals(at(2024, Calendar.MARCH, 11, 0), TimeUtils.startOfWeek(context(), at(2024, Calendar.MARCH, 11, 9)));
        setPref("firstDayOfWeek", Calendar.SUNDAY);
        // With Sunday first, the Sunday starts its own week, and the following Saturday at 23:00
        // still maps back to it.
        assertEquals(at(2024, Calendar.MARCH, 10, 0), TimeUtils.startOfWeek(context(), sunday));
        assertEquals(at(2024, Calendar.MARCH, 10, 0), TimeUtils.startOfWeek(context(), at(2024, Calendar.MARCH, 16, 23)));
        // With Saturday first, a Friday early in a new year maps to the Saturday of the previous
        // year, so the week crosses the year change.
        setPref("firstDayOfWeek", Calendar.SATURDAY);
        assertEquals(at(2024, Calendar.DECEMBER, 28, 0), TimeUtils.startOfWeek(context(), at(2025, Calendar.JANUARY, 3, 8)));
    }

    @Test
    public void relativeDaysAcrossTheYear() throws Exception {
        TimeFormatter f = new TimeFormatter(context());
        // Both years run the same checks at 10:00 on New Year's Day. The previous 31 December must
        // read as yesterday even though the year differs, while 30 December falls to date_unknown.
        for (int year : new int[] {2024, 2025}) {
            setNow(at(year, Calendar.JANUARY, 1, 10));
            long lastYear = at(year - 1, Calendar.DECEMBER, 31, 15);
            assertEquals(context().getString(R.string.date_yesterday, lastYear), f.formatRelativeDay(lastYear));
            long today = at(year, Calendar.JANUARY, 1, 8);
            assertEquals(context().getString(R.string.date_today, today), f.formatRelativeDay(today));
            long older = at(year - 1, Calendar.DECEMBER, 30, 15);
            assertEquals(context().getString(R.string.date_unknown, older), f.formatRelativeDay(older));
        }
    }
}
