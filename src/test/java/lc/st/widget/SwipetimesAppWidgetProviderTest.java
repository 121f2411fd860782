/*
 * Checks the home widget from end to end under Robolectric. A widget is created through
 * ShadowAppWidgetManager, and work is started on the WorkRepository singleton under a pinned
 * clock. After each step, the test compares the widget's views, the repository state and the work
 * notification. The steps (start, pause, play, stop) must run in this order, since each depends on
 * the state the previous one left.
 */
package lc.st.widget;

import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.core.Activity;
import app.core.Project;
import app.core.ProjectCreateTask;
import app.core.WorkRepository;
import app.ui.TimeFormatter;
import lc.st.pro.AppTestCase;
import lc.st.pro.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home widget: it shows the running work, and its pause/play/stop buttons act on it. */
public class SwipetimesAppWidgetProviderTest extends AppTestCase {

    static String text(View widget, int id) {
        // Throws a ClassCastException if id does not name a TextView.
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    static void click(View widget, int id) throws Exception {
        // performClick fires on a hidden view too, so visibility is checked first to prove a user
        // could press the button.
        assertEquals(View.VISIBLE, widget.findViewById(id).getVisibility());
        widget.findViewById(id).performClick();
        // Lets the work queued by the click finish, so the repository and the redrawn widget
        // reflect it before the next assertion.
        runTasks();
    }

    @Test
    public void widgetShowsRunningWorkAndItsButtonsPauseAndStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkRepository repo = WorkRepository.getInstance(app);
        repo.autoStop();
        Project acme = repo.callOnExecutor(new ProjectCreateTask(repo, "Acme", 0xff3f51b5,
                Arrays.asList(new Activity(-1, "Design", null))));
        repo.callOnExecutor(new ProjectCreateTask(repo, "Beta", 0xff4caf50, null));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View widget = widgets.getViewFor(widgets.createWidget(SwipetimesAppWidgetProvider.class, R.layout.swipetimes_default_widget));
        // Nothing has been started yet, so the widget shows its empty view.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_no_running_tasks).getVisibility());

        long t0 = 1749636000000L;
        // Pins the clock so the stop and duration checks below come out as exact millisecond
        // values.
        setNow(t0);
        repo.startWork(acme.id, acme.activities.get(0).id);
        repo.flushPending();
        // Five minutes later; running the tasks lets the widget show the running work.
        setNow(t0 + 5 * 60000L);
        runTasks();
        assertEquals("Acme", text(widget, R.id.widget_running_task_details_1));
        assertEquals("Design", text(widget, R.id.widget_running_task_details_2));

        click(widget, R.id.widget_pause);
        assertTrue(repo.state.isPaused());
        // Pausing closes the running work at the current time, 300000 ms after t0.
        assertEquals(t0 + 5 * 60000L, repo.getWork(repo.state.getPausedWorkId()).stop);
        assertEquals(app.getString(R.string.in_pause), text(widget, R.id.widget_running_task_details_2));
        assertEquals(app.getString(R.string.in_pause),
                shadowOf(notificationManager(app)).getNotification(R.id.id_work_notification)
                        .extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Twenty seconds are spent in the pause before play is pressed.
        setNow(t0 + 5 * 60000L + 20000L);
        click(widget, R.id.widget_play);
        assertTrue(repo.state.hasCurrentWork());
        // A stop of -1 marks a work that is still open.
        assertEquals(-1L, repo.getWork(repo.state.getActiveWorkId()).stop);
        // The expected text is the duration of 320000 ms, which is the whole span from t0 to now,
        // including the 20 s pause.
        assertEquals(new TimeFormatter(app).formatDuration(5 * 60000L + 20000L).toString(),
                text(widget, R.id.widget_running_time_text));

        click(widget, R.id.widget_stop);
        assertFalse(repo.state.hasActiveProject());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_logo).getVisibility());
        // After stop, the widget falls back to its logo and the work notification is removed.
        assertNull(shadowOf(notificationManager(app)).getNotification(R.id.id_work_notification));
    }

    static android.app.NotificationManager notificationManager(Application app) {
        return app.getSystemService(android.app.NotificationManager.class);
    }
}
