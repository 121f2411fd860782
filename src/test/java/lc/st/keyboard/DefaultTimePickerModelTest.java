/*
 * Checks DefaultTimePickerModel's acceptance rules against a TrackedPeriod reset to the day
 * holding works a and b, with the clock fixed at 16:00. edit binds a new model to the period with
 * the edited work made active; from and until set the hour, minute and selected day fields
 * directly and then notify the model. The tests read isComplete together with the work's start and
 * stop: a rejected pick leaves the work as it was, and clearSelection puts back the times it had.
 */
package lc.st.keyboard;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.core.Work;
import app.timecard.TrackedPeriod;
import app.ui.Settings2;
import lc.st.pro.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The picker model's time rules, on a day with works 9:00-10:00 (a) and 11:00-12:30 (b), at 16:00.
 * Each pick is made as the dial makes it: the field and its day are set, then the model is told.
 */
public class DefaultTimePickerModelTest extends AppTestCase {
    TrackedPeriod period = new TrackedPeriod();
    Work a = new Work(1L, 1L, "Alpha", -1L, null, at(9, 0), at(10, 0), null);
    Work b = new Work(2L, 1L, "Alpha", -1L, null, at(11, 0), at(12, 30), null);

    static long at(int hour, int minute) {
        // clear zeroes every field, seconds and milliseconds included, so each time falls exactly
        // on the minute.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2026, Calendar.MARCH, 11, hour, minute);
        return cal.getTimeInMillis();
    }

    @Before
    public void day() throws Exception {
        setNow(at(16, 0));
        // Called for its side effect of creating the Settings2 instance for this application.
        Settings2.getInstance(RuntimeEnvironment.getApplication());
        // The period starts at midnight of the day.
        period.reset(at(0, 0), Arrays.asList(a, b));
    }

    DefaultTimePickerModel edit(Work work) {
        period.setActiveWork(work);
        DefaultTimePickerModel model = new DefaultTimePickerModel();
        model.bindTrackedPeriod(period);
        return model;
    }

    static void from(DefaultTimePickerModel model, int hour, int minute) {
        model.setFromMode(true);
        model.startHour = hour;
        model.startMinute = minute;
        // The selected time is the day the model holds for the field, so the pick lands on the
        // same day as the works.
        model.startSelectedTime = model.startDay;
        model.notifyModelChanged();
    }

    static void until(DefaultTimePickerModel model, int hour, int minute) {
        model.setFromMode(false);
        model.endHour = hour;
        model.endMinute = minute;
        model.endSelectedTime = model.endDay;
        model.notifyModelChanged();
    }

    @Test
    public void untilMustFollowFromByAMinute() {
        DefaultTimePickerModel model = edit(a);
        // 8:30 is before a's 9:00 start, and 9:00 equals it; both are rejected, and 9:01 is the
        // first stop accepted.
        until(model, 8, 30);
        assertFalse(model.isComplete());
        assertEquals(at(10, 0), a.stop);
        until(model, 9, 0);
        assertFalse(model.isComplete());
        until(model, 9, 1);
        assertTrue(model.isComplete());
        assertEquals(at(9, 1), a.stop);
        model.clearSelection();
        assertEquals(at(10, 0), a.stop);
    }

    @Test
    public void aWorkMayNotOverlapAnother() {
        DefaultTimePickerModel model = edit(b);
        // 9:30 lies inside a (9:00-10:00), so it is rejected; 10:00, a's own stop, is accepted.
        from(model, 9, 30);
        assertFalse(model.isComplete());
        assertEquals(at(11, 0), b.start);
        from(model, 10, 0);
        assertTrue(model.isComplete());
        assertEquals(at(10, 0), b.start);
        model.clearSelection();

        model = edit(a);
        // A stop of 11:30 runs into b, which starts at 11:00.
        until(model, 11, 30);
        assertFalse(model.isComplete());
        assertEquals(at(10, 0), a.stop);

        // A new work (id -1); its start and stop stay -2 until a pick is accepted.
        Work added = new Work(-1L, 1L, "Alpha", -1L, null, -2L, -2L, null);
        model = edit(added);
        // 12:00 falls inside b (11:00-12:30).
        from(model, 12, 0);
        assertFalse(model.isComplete());
        assertEquals(-2L, added.start);
        from(model, 10, 15);
        // 10:15-11:15 runs into b; an end of exactly 11:00 is accepted, so touching b is not an
        // overlap.
        until(model, 11, 15);
        assertFalse(model.isComplete());
        until(model, 11, 0);
        assertTrue(model.isComplete());
        assertEquals(at(10, 15), added.start);
        assertEquals(at(11, 0), added.stop);
    }
}
