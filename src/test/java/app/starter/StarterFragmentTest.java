/*
 * Tests the home screen's starter buttons, work controls and statistics against the repository. A
 * test seeds projects, often starts work through the repository at a set clock, then starts the
 * main activity and drives its buttons. Before reading state it flushes the repository's queued
 * writes and idles the looper. Times are built from wednesday plus whole minutes, so start and
 * stop values compare exactly; MINUTE and wednesday are also used by the notification tests.
 */
package app.starter;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;

import app.core.Project;
import app.core.Work;
import app.core.WorkRepository;
import app.ui.AppUtil;
import app.ui.SlidingLayerExt;
import app.ui.TimeFormatter;
import lc.st.pro.AppTestCase;
import lc.st.pro.R;
import lc.st.pro.starter.Tymr;

import static app.starter.StarterActivityTest.find;
import static app.starter.StarterActivityTest.seed;
import static app.starter.StarterActivityTest.seen;
import static app.starter.StarterActivityTest.start;
import static org.junit.Assert.*;

/** The home screen's project starters, activity chooser, work controls and statistics. */
public class StarterFragmentTest extends AppTestCase {

    /**
     * One minute in milliseconds.
     */
    static final long MINUTE = 60000L;

    /** Wednesday, 11 June 2025, 10:00 local time (no clock change near it). */
    static long wednesday() {
        Calendar c = Calendar.getInstance();
        // clear drops the current time's seconds and milliseconds, so the result lies exactly on
        // the minute.
        c.clear();
        c.set(2025, Calendar.JUNE, 11, 10, 0);
        return c.getTimeInMillis();
    }

    static String text(Tymr activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tapOnProjectWithoutActivitiesStartsItsWork() throws Exception {
        Project[] own = seed();
        seen();
        long t0 = wednesday();
        // Work on the first project's first activity starts 30 minutes before t0, so its button is
        // already checked when the screen opens.
        setNow(t0 - 30 * MINUTE);
        WorkRepository repo = WorkRepository.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        repo.startWork(own[0].id, own[0].activities.get(0).id);
        repo.flushPending();
        long acmeWork = repo.state.getActiveWorkId();
        setNow(t0);
        Tymr activity = start();
        View root = activity.getWindow().getDecorView();
        ProjectButton acme = find(root, ProjectButton.class, "Acme");
        assertTrue(acme.isChecked());

        // Tapping the project without activities switches at once: the old row stops at t0, and a
        // new row starts at t0 with activity id -1.
        find(root, ProjectButton.class, "Beta").performClick();
        repo.flushPending();
        idle();
        assertEquals(own[1].id, repo.state.getActiveProjectId());
        assertEquals(-1L, repo.state.getActiveActivityId());
        Work running = repo.getWork(repo.state.getActiveWorkId());
        assertEquals(own[1].id, running.projectId);
        assertEquals(t0, running.start);
        assertEquals(t0, repo.getWork(acmeWork).stop);
        assertFalse(acme.isChecked());
        assertTrue(find(root, ProjectButton.class, "Beta").isChecked());
        // The controls' "from" field shows the start time of the new row.
        assertEquals(TimeFormatter.formatTime(t0, false).toString(), text(activity, R.id.work_controls_from));
    }

    @Test
    public void projectWithActivitiesStartsThroughTheActivityChooser() {
        Project[] own = seed();
        seen();
        Tymr activity = start();
        WorkRepository repo = WorkRepository.getInstance(activity);
        // The first project has two activities, so the tap does not start work; it opens the
        // chooser, and no project is active until one is picked.
        find(activity.getWindow().getDecorView(), ProjectButton.class, "Acme").performClick();
        idle();
        assertFalse(repo.state.hasActiveProject());
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog-fragment");
        assertTrue(chooser instanceof ProjectActivitiesDialog);
        ListView list = (ListView) chooser.getDialog().findViewById(R.id.project_activities_dialog_list);
        assertEquals(2, list.getCount());
        // Position 1 picks the second activity, whose name the new row must then carry.
        list.performItemClick(null, 1, 1);
        repo.flushPending();
        idle();
        assertEquals(own[0].id, repo.state.getActiveProjectId());
        assertEquals(own[0].activities.get(1).id, repo.state.getActiveActivityId());
        assertEquals("Review", repo.getWork(repo.state.getActiveWorkId()).activityName);
        // After the pick the chooser is gone, and the activity's starter button is checked.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog-fragment"));
        StarterButton review = find(activity.getWindow().getDecorView(), StarterButton.class, "Review");
        assertTrue(review.isChecked());
    }

    @Test
    public void workControlsPauseResumeAndStop() throws Exception {
        Project[] own = seed();
        seen();
        long t0 = wednesday();
        setNow(t0);
        WorkRepository repo = WorkRepository.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        repo.startWork(own[1].id, -1L);
        repo.flushPending();
        long first = repo.state.getActiveWorkId();
        // The screen opens 10 minutes after the work started.
        setNow(t0 + 10 * MINUTE);
        Tymr activity = start();
        View pause = activity.findViewById(R.id.work_controls_pause_button);
        assertEquals("Pause", text(activity, R.id.work_controls_pause_button));

        // Pause at minute 10 sets the first row's stop to t0 + 10 minutes and flips the button
        // label to "Resume".
        pause.performClick();
        repo.flushPending();
        idle();
        assertTrue(repo.state.isPaused());
        assertEquals(t0 + 10 * MINUTE, repo.getWork(first).stop);
        assertEquals("Resume", text(activity, R.id.work_controls_pause_button));
        // the tick shows the running pause time
        setNow(t0 + 15 * MINUTE);
        // The clock moves to minute 15, and one second of main-looper time lets the periodic tick
        // redraw. The project's time then starts with the 5 minutes of pause (15 − 10).
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ProjectStarter beta = (ProjectStarter) find(activity.getWindow().getDecorView(), ProjectButton.class, "Beta").getParent();
        assertTrue(((TextView) beta.findViewById(R.id.project_starter_time)).getText().toString()
                .startsWith(AppUtil.formatDuration(activity, 5 * MINUTE, true, true).toString()));

        // a long pause is kept: the work goes on in a new row
        setNow(t0 + 20 * MINUTE);
        // Resume at minute 20, after a 10-minute pause, starts a new row at t0 + 20 minutes with a
        // new id.
        pause.performClick();
        repo.flushPending();
        idle();
        assertTrue(repo.state.hasCurrentWork());
        long second = repo.state.getActiveWorkId();
        assertNotEquals(first, second);
        assertEquals(t0 + 20 * MINUTE, repo.getWork(second).start);
        assertEquals("Pause", text(activity, R.id.work_controls_pause_button));

        // a short pause is dropped: the same row runs on
        setNow(t0 + 30 * MINUTE);
        // Pause at minute 30 and resume 20 seconds later: the short pause is dropped, the same row
        // stays active, and its stop stays at -1.
        pause.performClick();
        repo.flushPending();
        setNow(t0 + 30 * MINUTE + 20000);
        pause.performClick();
        repo.flushPending();
        idle();
        assertEquals(second, repo.state.getActiveWorkId());
        assertEquals(-1L, repo.getWork(second).stop);

        setNow(t0 + 40 * MINUTE);
        // Stop at minute 40 ends the row at t0 + 40 minutes, opens the statistics sliding layer
        // and unchecks the project's button.
        activity.findViewById(R.id.work_controls_stop_button).performClick();
        repo.flushPending();
        idle();
        assertFalse(repo.state.hasActiveProject());
        assertEquals(t0 + 40 * MINUTE, repo.getWork(second).stop);
        assertTrue(((SlidingLayerExt) activity.findViewById(R.id.work_controls_statistics_sliding_layer)).opened);
        assertFalse(find(activity.getWindow().getDecorView(), ProjectButton.class, "Beta").isChecked());
    }

    @Test
    public void runningTimeAndTodayAndWeekBalancesShow() throws Exception {
        Project[] own = seed();
        seen();
        long t0 = wednesday();
        // This work started 90 minutes before t0 and is still running when the screen opens at t0.
        setNow(t0 - 90 * MINUTE);
        WorkRepository repo = WorkRepository.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        repo.startWork(own[1].id, -1L);
        repo.flushPending();
        setNow(t0);
        Tymr activity = start();
        repo.flushPending();
        idle();
        TimeFormatter f = new TimeFormatter(activity);
        ProjectStarter beta = (ProjectStarter) find(activity.getWindow().getDecorView(), ProjectButton.class, "Beta").getParent();
        assertEquals(AppUtil.formatDuration(activity, 90 * MINUTE, false, false).toString(),
                ((TextView) beta.findViewById(R.id.project_starter_time)).getText().toString());
        assertEquals(f.formatDuration(90 * MINUTE).toString(), text(activity, R.id.statistics_today));
        // Today's balance is an 8-hour target minus 90 minutes worked: 480 − 90 = 390 minutes,
        // shown with a leading minus.
        assertEquals("-" + f.formatDuration(8 * 60 * MINUTE - 90 * MINUTE), text(activity, R.id.statistics_todays_balance));
        assertEquals(f.formatDuration(90 * MINUTE).toString(), text(activity, R.id.statistics_this_week));
        // t0 is a Wednesday, so the asserted week target is three 8-hour days (1440 minutes);
        // minus the 90 minutes worked that gives 1350 minutes, shown negative.
        assertEquals("-" + f.formatDuration(3 * 8 * 60 * MINUTE - 90 * MINUTE), text(activity, R.id.statistics_this_weeks_balance));
        // The previous weeks are expected to show five 8-hour days with nothing worked, that is
        // 2400 minutes, shown negative.
        assertEquals("-" + f.formatDuration(5 * 8 * 60 * MINUTE), text(activity, R.id.statistics_previous_weeks_balance));
    }
}
