/*
 * Exercises the time card on the home screen. Before each test, homeWithWorks fixes the clock,
 * clears the works stored for the base day, creates two projects and three works, then builds the
 * main activity and takes its time card. Tests reach rows through row, which asks the card's
 * period fragment for a work's item; they open the row's dialogs by tapping its controls and act
 * on the latest dialog through dialog, find and dial. Every change passes through the repository's
 * queue, so flush settles it before stored works or the redrawn list are checked. at builds times
 * as day offsets from a fixed base day.
 */
package app.timecard;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.core.Activity;
import app.core.Project;
import app.core.ProjectCreateTask;
import app.core.Work;
import app.core.WorkRepository;
import app.starter.StarterActivity;
import app.ui.BackwardOnlyViewPager;
import app.ui.Settings2;
import lc.st.pro.AppTestCase;
import lc.st.pro.R;
import lc.st.pro.starter.Tymr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The time card's jobs on the home screen, with works of our own today (Alpha 9:00-10:00, Beta
 * 11:00-12:30) and yesterday (Alpha 14:00-15:00); the clock stands at 16:00.
 */
@Config(qualifiers = "h891dp")
public class TimecardJobsTest extends AppTestCase {
    /**
     * Set by homeWithWorks before every test; recreate tests replace home and card.
     */
    WorkRepository repo;
    Project alpha, beta;
    /**
     * a and b are today's works (first project 9:00–10:00, second 11:00–12:30) and c is
     * yesterday's (first project 14:00–15:00); tests compare rows and stored works by their ids.
     */
    Work a, b, c;
    ActivityController<Tymr> controller;
    StarterActivity home;
    TimecardFragment card;

    /**
     * day is an offset from the fixed base day: 0 is today, -1 yesterday. clear leaves seconds and
     * milliseconds at zero, and a day below 1 rolls back into the previous month. For example,
     * at(-6, 0, 0) is six days before today at midnight.
     */
    static long at(int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2026, Calendar.MARCH, 11 + day, hour, minute);
        return cal.getTimeInMillis();
    }

    @Before
    public void homeWithWorks() throws Exception {
        // AsyncTasks run inline as they are sent, as in the starter tests.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The clock stands at 16:00 today, so the works and any times picked later lie in the
        // past.
        setNow(at(0, 16, 0));
        Context app = RuntimeEnvironment.getApplication();
        repo = WorkRepository.getInstance(app);
        // Deletes whatever works are already stored for today, so the card lists only the three
        // made here.
        for (Work demo : repo.getWorkForDay(at(0, 0, 0)).works) {
            repo.deleteWork(demo.id);
        }
        alpha = project("Alpha", "Coding", "Review");
        beta = project("Beta", "Calls");
        a = work(alpha, 0, at(0, 9, 0), at(0, 10, 0));
        b = work(beta, 0, at(0, 11, 0), at(0, 12, 30));
        c = work(alpha, 1, at(-1, 14, 0), at(-1, 15, 0));
        // The activity is built after the works exist, so the card shows them from its first load.
        controller = Robolectric.buildActivity(Tymr.class).setup();
        home = controller.get();
        idle();
        card = home.getTimecard();
    }

    Project project(String name, String... activities) {
        Activity[] list = new Activity[activities.length];
        for (int i = 0; i < list.length; i++) {
            list[i] = new Activity(-1L, activities[i], null);
        }
        // The activities go in with id -1 as new ones; the task runs on the repository's executor
        // and returns the project, whose activities work then reads ids from.
        return repo.callOnExecutor(new ProjectCreateTask(repo, name, 0xff3366cc, Arrays.asList(list)));
    }

    Work work(Project p, int activity, long start, long stop) {
        Activity act = p.activities.get(activity);
        // The work is created with id -1 and then saved; tests keep this same object and look it
        // up again later by its id.
        Work w = new Work(-1L, p.id, p.name, act.id, act.name, start, stop, null);
        repo.saveWork(w, null, true);
        repo.flushPending();
        return w;
    }

    /** The stored work that starts at the given time, or null. */
    Work stored(long start) {
        // Searches the works of the start time's day and returns the first whose start is exactly
        // equal, or null when none matches.
        for (Work w : repo.getWorkForDay(start).works) {
            if (w.start == start) {
                return w;
            }
        }
        return null;
    }

    /** Lets the database queue and the main looper settle. */
    void flush() {
        // Done twice, so that work queued during the first round, on either the database side or
        // the main looper, also completes before checks.
        repo.flushPending();
        idle();
        repo.flushPending();
        idle();
    }

    WorkItem row(Work w) {
        return card.getPeriodFragment().findWorkItem(w.id);
    }

    void tap(View v) {
        // performClick returns false when the view has no click listener, so tapping an inert view
        // fails here with the view named.
        assertTrue("not tappable: " + v, v.performClick());
        idle();
    }

    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails when the latest dialog has already been dismissed.
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** The shown view whose text starts with the given text, or its nearest clickable parent. */
    static View find(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        // Climbs from the matched text to its nearest clickable ancestor, stopping at the top,
        // where the parent is no longer a View.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        // The match is a case-insensitive prefix, so a short label such as a project name also
        // hits a longer text that starts with it; subtrees that are not shown are skipped.
        if (v instanceof TextView && ((TextView) v).getText().toString().toLowerCase().startsWith(text.toLowerCase())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Unlike findText, this ignores visibility and returns the first view of the type in
     * depth-first order.
     */
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Collects only shown text views, each followed by '|'; a row's start and stop sit in one
        // text view split by a newline, e.g. "09:00\n10:00|".
        if (v.isShown() && v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Touches the dial of the picker at a value: an hour (inner ring from 12) or a minute. */
    static void dial(View root, int value, boolean hour) {
        View d = root.findViewById(R.id.time_picker);
        // The radius is 48% of the dial's smaller side, scaled by 0.55 for hours 12 to 23 (inner
        // ring) and by 0.8 otherwise. For a 400-pixel dial, hour 16 gives 400 × 0.48 × 0.55 =
        // 105.6 pixels.
        float r = Math.min(d.getWidth(), d.getHeight()) * 0.48f * (hour && value >= 12 ? 0.55f : 0.8f);
        // Hours are 30° apart (value mod 12) and minutes 6°, measured clockwise from the top; y
        // subtracts the cosine because screen y grows downward. Hour 16 gives 4 × 30 = 120°, right
        // of and below the centre.
        double angle = Math.toRadians(hour ? (value % 12) * 30 : value * 6);
        float x = d.getWidth() / 2f + (float) (Math.sin(angle) * r);
        float y = d.getHeight() / 2f - (float) (Math.cos(angle) * r);
        // A down and an up at the same point act as a tap on that value.
        d.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        d.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Picks from and until on the shown picker. */
    static void pickRange(View picker, int fromHour, int fromMinute, int untilHour, int untilMinute) {
        // Each side is picked by tapping its hours field, then dialling an hour followed by a
        // minute.
        picker.findViewById(R.id.from_hours).performClick();
        dial(picker, fromHour, true);
        dial(picker, fromMinute, false);
        picker.findViewById(R.id.until_hours).performClick();
        dial(picker, untilHour, true);
        dial(picker, untilMinute, false);
    }

    void menu(int id) {
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        // performIdentifierAction returns false when no item handles the id, so a missing menu
        // entry fails here.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    void jumpTo(int day) {
        menu(R.id.menu_calendar);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The day uses the same offset as at; confirming with the positive button moves the card,
        // and flush lets the new day load.
        d.getDatePicker().updateDate(2026, Calendar.MARCH, 11 + day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        flush();
    }

    @Test
    public void listsTheDaysWorks() {
        String shown = texts(card.getPeriodFragment().listView);
        // Today's two works show with their times, names and activity; yesterday's 14:00 work must
        // not appear.
        assertTrue(shown, shown.contains("09:00\n10:00|") && shown.contains("Alpha") && shown.contains("Coding"));
        assertTrue(shown, shown.contains("11:00\n12:30|") && shown.contains("Beta"));
        assertFalse(shown, shown.contains("14:00"));
        assertNotNull(row(a));
        assertNotNull(row(b));
    }

    @Test
    public void editsTimesInThePickerAndCancelRestoresThem() {
        tap(row(a).findViewById(R.id.work_item_time_controls));
        View picker = dialog();
        // Dialling 8 and 30 changes only the start; after Done the stop stays at 10:00.
        dial(picker, 8, true);
        dial(picker, 30, false);
        tap(find(picker, "Done"));
        flush();
        assertEquals(at(0, 8, 30), repo.getWork(a.id).start);
        assertEquals(at(0, 10, 0), repo.getWork(a.id).stop);
        assertTrue(texts(row(a)), texts(row(a)).startsWith("08:30\n10:00|"));

        tap(row(a).findViewById(R.id.work_item_time_controls));
        picker = dialog();
        dial(picker, 7, true);
        dial(picker, 0, false);
        // While the picker is open, the row's model already holds the dialled 07:00; Cancel must
        // restore both the model and the stored start to 08:30.
        assertEquals(at(0, 7, 0), row(a).getModel().work.start);
        tap(find(picker, "Cancel"));
        flush();
        assertEquals(at(0, 8, 30), row(a).getModel().work.start);
        assertEquals(at(0, 8, 30), repo.getWork(a.id).start);
    }

    @Test
    public void changesProjectAndActivity() {
        tap(row(a).findViewById(R.id.work_item_project_and_activity_name));
        // A project list comes first, then that project's activities; picking an activity saves
        // the change.
        tap(find(dialog(), "Beta"));
        tap(find(dialog(), "Calls"));
        flush();
        Work w = repo.getWork(a.id);
        assertEquals(beta.id, w.projectId);
        assertEquals("Calls", w.activityName);
        assertTrue(texts(row(a)), texts(row(a)).contains("Beta"));
    }

    @Test
    public void editsTheNote() {
        tap(row(a).findViewById(R.id.work_item_notes));
        View d = dialog();
        // The note dialog's first EditText is the note field.
        EditText field = first(d, EditText.class);
        field.setText("Met the client");
        tap(find(d, "Done"));
        flush();
        assertEquals("Met the client", repo.getWork(a.id).details);
        assertTrue(texts(row(a)), texts(row(a)).contains("Met the client"));
    }

    @Test
    public void editsTheTags() {
        tap(row(a).findViewById(R.id.work_item_tag_chooser));
        View d = dialog();
        tap(find(d, "Work"));
        tap(find(d, "Done"));
        flush();
        List<app.core.Tag> tags = repo.getWork(a.id).getTags();
        assertEquals(1, tags.size());
        assertEquals("Work", tags.get(0).name);
        assertTrue(texts(row(a)), texts(row(a)).contains("Work"));
    }

    @Test
    public void deletesAndUndoesWithinTheDelay() {
        // shortDelay is the undo window in milliseconds. At 60000 the deletion stays scheduled so
        // Undo can be tested; at 0 it goes through on the flush, and the row disappears.
        Settings2.getInstance(home).shortDelay = 60000;
        tap(row(b).findViewById(R.id.work_item_delete));
        flush();
        assertTrue(repo.isDeletionScheduled(b.id));
        assertTrue(row(b).findViewById(R.id.work_item_undo_delete_button).isShown());
        tap(row(b).findViewById(R.id.work_item_undo_delete_button));
        flush();
        assertFalse(repo.isDeletionScheduled(b.id));
        assertNotNull(repo.getWork(b.id));
        assertTrue(row(b).findViewById(R.id.work_item_delete).isShown());

        Settings2.getInstance(home).shortDelay = 0;
        tap(row(b).findViewById(R.id.work_item_delete));
        flush();
        assertNull(repo.getWork(b.id));
        assertNull(row(b));
    }

    @Test
    public void addsAWorkThroughThePager() {
        menu(R.id.menu_add);
        tap(find(dialog(), "Alpha"));
        tap(find(dialog(), "Review"));
        View d = dialog();
        // 13:00–14:00 today lies after the second work's end at 12:30 and before the clock at
        // 16:00.
        pickRange(d, 13, 0, 14, 0);
        tap(find(d, "Done"));
        flush();
        Work added = stored(at(0, 13, 0));
        assertEquals(at(0, 14, 0), added.stop);
        assertEquals("Review", added.activityName);
        assertNotNull(row(added));
    }

    /** An hour touched on the dial, before the finger lifts, shows in the header; a cancelled drag lets the pager settle. */
    @Test
    public void thePickerAndThePagerFollowATouch() {
        menu(R.id.menu_add);
        tap(find(dialog(), "Alpha"));
        BackwardOnlyViewPager pager = (BackwardOnlyViewPager) dialog().findViewById(R.id.work_qualification_pager);
        // The touch goes down at x 100, moves right to 300 and is then cancelled. After the
        // cancel, the recorded scroll state must not be left at dragging.
        pager.setBackwardOnly(true);
        int[] state = {ViewPager.SCROLL_STATE_IDLE};
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int s) {
                state[0] = s;
            }
        });
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_CANCEL, 300}}) {
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 100, 0));
        }
        assertTrue(state[0] != ViewPager.SCROLL_STATE_DRAGGING);

        tap(find(dialog(), "Review"));
        View picker = dialog();
        picker.findViewById(R.id.from_hours).performClick();
        View d = picker.findViewById(R.id.time_picker);
        // The touch lands at the dial's top centre (10% of its height), the 12 o'clock position.
        // The from-hours header must have a non-zero (not fully transparent) text colour before
        // the finger lifts.
        float x = d.getWidth() / 2f, y = d.getHeight() * 0.1f;
        d.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        TextView hours = (TextView) picker.findViewById(R.id.from_hours);
        assertTrue(hours.getText() + " is not shown", hours.getCurrentTextColor() != 0);
        d.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A listener may drop another from its refresh, as the period's comment allows. */
    @Test
    public void aListenerRemovesAnotherWhileNotified() {
        // There is no assertion: the test passes when reset returns without throwing while the
        // first listener removes the second during the notification.
        TrackedPeriod period = new TrackedPeriod();
        Refreshable[] later = {null};
        period.addListener(() -> period.removeListener(later[0]));
        // The second listener is made before reset runs, so the removal targets a real listener
        // that is still registered.
        later[0] = () -> { };
        period.addListener(later[0]);
        period.reset(at(0, 0, 0), null);
    }

    @Test
    public void addsAWorkFromHistory() {
        tap(home.findViewById(R.id.fab_add_work_history));
        View d = dialog();
        // The second project has a single activity, so picking it leads straight to the times, and
        // the stored work still gets that activity's name.
        tap(find(d, "Beta"));
        pickRange(d, 14, 0, 15, 0);
        tap(find(d, "Done"));
        flush();
        Work added = stored(at(0, 14, 0));
        assertEquals(beta.id, added.projectId);
        assertEquals("Calls", added.activityName);
        assertNotNull(row(added));
    }

    @Test
    public void fillsTheGapBetweenTwoWorks() {
        ListView list = card.getPeriodFragment().listView;
        View gap = null;
        // Keeps the last shown gap button in the list; the assertions expect it to fill the hour
        // between the first and second works.
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(R.id.work_item_lazyiness_button);
            if (button != null && button.isShown()) {
                gap = button;
            }
        }
        assertNotNull(texts(list), gap);
        tap(gap);
        tap(find(dialog(), "Alpha"));
        tap(find(dialog(), "Coding"));
        // No time is picked: the new work takes the gap's bounds, 10:00 to 11:00.
        tap(find(dialog(), "Done"));
        flush();
        Work added = stored(at(0, 10, 0));
        assertEquals(at(0, 11, 0), added.stop);
        assertEquals("Coding", added.activityName);
        assertNotNull(row(added));
    }

    @Test
    public void jumpsToAnotherDate() {
        jumpTo(-1);
        // getElapsed is expected to hold the shown day's midnight; yesterday's row for c then
        // appears.
        assertEquals(at(-1, 0, 0), card.getElapsed());
        String shown = texts(card.getPeriodFragment().listView);
        assertTrue(shown, shown.contains("14:00\n15:00|") && shown.contains("Review"));
        assertNotNull(row(c));
    }

    /** The add dialog keeps its day when the home card's tick returns the card to today. */
    @Test
    public void addsOnAnotherDayWhileTheHomeTickRuns() {
        jumpTo(-1);
        menu(R.id.menu_add);
        tap(find(dialog(), "Beta"));
        tap(find(dialog(), "Calls"));
        View d = dialog();
        pickRange(d, 16, 0, 17, 0);
        // the home screen's tick brings its card back to today meanwhile
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertEquals(at(0, 0, 0), card.getElapsed());
        tap(find(d, "Done"));
        flush();
        Work added = stored(at(-1, 16, 0));
        assertEquals(at(-1, 17, 0), added.stop);
        assertEquals(beta.id, added.projectId);
    }

    /** After jumps back and forth, the card holds only the pager's own pages, and a work added lands on the shown day. */
    @Test
    public void addsOnADayReachedByJumps() throws Exception {
        jumpTo(-6);
        jumpTo(0);
        jumpTo(-3);
        // Reads PeriodFragment's private pageFragments set by reflection; after jumps six days
        // back, to today and three days back, none of its pages may be detached.
        Field pages = app.ui.PeriodFragment.class.getDeclaredField("pageFragments");
        pages.setAccessible(true);
        for (Object page : (Set<?>) pages.get(card)) {
            assertFalse(((Fragment) page).isDetached());
        }
        menu(R.id.menu_add);
        tap(find(dialog(), "Alpha"));
        tap(find(dialog(), "Review"));
        View d = dialog();
        // 13:00 to 14:10 on the day three days back, the day shown after the last jump.
        pickRange(d, 13, 0, 14, 10);
        tap(find(d, "Done"));
        flush();
        Work added = stored(at(-3, 13, 0));
        assertEquals(at(-3, 14, 10), added.stop);
        assertNotNull(row(added));
    }

    /** The note, tag and project dialogs save to their work when the home card's tick returns the card to today. */
    @Test
    public void editsOnAnotherDayWhileTheHomeTickRuns() {
        jumpTo(-1);
        tap(row(c).findViewById(R.id.work_item_notes));
        View d = dialog();
        first(d, EditText.class).setText("Late call");
        // The tick returns the card to today while the note dialog is open; each following dialog
        // repeats this before it is confirmed.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertEquals(at(0, 0, 0), card.getElapsed());
        tap(find(d, "Done"));
        flush();
        assertEquals("Late call", repo.getWork(c.id).details);

        jumpTo(-1);
        tap(row(c).findViewById(R.id.work_item_tag_chooser));
        d = dialog();
        tap(find(d, "Work"));
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        tap(find(d, "Done"));
        flush();
        assertEquals("Work", repo.getWork(c.id).getTags().get(0).name);

        jumpTo(-1);
        tap(row(c).findViewById(R.id.work_item_project_and_activity_name));
        tap(find(dialog(), "Beta"));
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        tap(find(dialog(), "Calls"));
        flush();
        assertEquals(beta.id, repo.getWork(c.id).projectId);
    }

    /** A work waiting for its deletion is shown with Undo by a newly built list too. */
    @Test
    public void aScheduledDeletionOutlivesARecreatedScreen() {
        Settings2.getInstance(home).shortDelay = 60000;
        tap(row(b).findViewById(R.id.work_item_delete));
        flush();
        // recreate destroys and rebuilds the activity, so home and card are read again. The
        // scheduled deletion is kept in the repository, so the new row must show Undo, and the
        // work must still be stored.
        controller.recreate();
        idle();
        home = controller.get();
        card = home.getTimecard();
        assertTrue(row(b).findViewById(R.id.work_item_undo_delete_button).isShown());
        assertNotNull(repo.getWork(b.id));
        tap(row(b).findViewById(R.id.work_item_undo_delete_button));
        flush();
        assertFalse(repo.isDeletionScheduled(b.id));
        assertTrue(row(b).findViewById(R.id.work_item_delete).isShown());
    }

    /**
     * The day switch: no earlier day past a work of the same day, no day after today; a start on
     * another day clears the until side until it is picked again.
     */
    @Test
    public void movesAWorkToTheDayBefore() {
        tap(row(b).findViewById(R.id.work_item_time_controls));
        View picker = dialog();
        // b starts after a on the same day, so its picker offers no earlier day; a is today's
        // earliest work, so it may move back, but not forward past today.
        assertFalse(picker.findViewById(R.id.picker_previous_date).isShown());
        tap(find(picker, "Cancel"));
        tap(row(a).findViewById(R.id.work_item_time_controls));
        picker = dialog();
        assertFalse(picker.findViewById(R.id.picker_next_date).isShown());
        // Moving the start to yesterday at 16:00 clears the until side, so Done stays disabled
        // until 17:00 is dialled. After that both times lie yesterday, and the row leaves today's
        // list.
        tap(picker.findViewById(R.id.picker_previous_date));
        dial(picker, 16, true);
        dial(picker, 0, false);
        assertFalse(find(picker, "Done").isEnabled());
        picker.findViewById(R.id.until_hours).performClick();
        dial(picker, 17, true);
        dial(picker, 0, false);
        tap(find(picker, "Done"));
        flush();
        Work moved = repo.getWork(a.id);
        assertEquals(at(-1, 16, 0), moved.start);
        assertEquals(at(-1, 17, 0), moved.stop);
        assertNull(row(a));
    }
}
