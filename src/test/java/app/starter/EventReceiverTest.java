/*
 * Drives the work notification end to end. A test starts work on the second seeded project, then
 * fires the notification's first action twice (pause, then resume) and its second action (stop).
 * Each action goes through send, so the receiver runs and queued work settles before anything is
 * checked. After each step the test reads the stored timer keys through stored, the row times in
 * the repository, and which control the home-screen widget shows. The clock is set through setNow
 * before each action, so stop and start times can be compared exactly.
 */
package app.starter;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.core.Project;
import app.core.WorkRepository;
import lc.st.pro.AppTestCase;
import lc.st.pro.R;
import lc.st.pro.starter.Tymr;
import lc.st.widget.SwipetimesAppWidgetProvider;

import static app.starter.StarterActivityTest.seed;
import static app.starter.StarterFragmentTest.MINUTE;
import static app.starter.StarterFragmentTest.wednesday;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification's pause/stop actions reach EventReceiver, which changes the stored timer state;
 * the notification and the widget follow. The notification's own content: app.ui.NotificationTest.
 */
public class EventReceiverTest extends AppTestCase {

    /**
     * Looks the notification up in the shadowed notification manager by its fixed id; once the
     * work is stopped the test expects null here.
     */
    static Notification notification() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(R.id.id_work_notification);
    }

    /** Runs a pending intent as the system would, then lets the repository and the broadcasts settle. */
    static void send(android.app.PendingIntent intent) throws Exception {
        intent.send();
        // Without running the queued tasks, the repository write and the widget and notification
        // updates triggered by the receiver would not yet have happened when the assertions read
        // them.
        runTasks();
    }

    static long stored(String key) {
        // Reads a long from the "tymr" shared preferences and falls back to -1 for a missing key;
        // the stop step also expects -1 once the current and paused ids are cleared.
        return RuntimeEnvironment.getApplication().getSharedPreferences("tymr", 0).getLong(key, -1);
    }

    @Test
    public void notificationActionsPauseResumeAndStopTheWork() throws Exception {
        Project[] own = seed();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creates a widget instance, so the provider's updates render into a view the test can
        // inspect.
        View widget = widgets.getViewFor(widgets.createWidget(SwipetimesAppWidgetProvider.class, R.layout.swipetimes_default_widget));
        WorkRepository repo = WorkRepository.getInstance(app);
        long t0 = wednesday();
        setNow(t0);
        repo.startWork(own[1].id, -1L);
        runTasks();
        assertEquals("Beta", ((TextView) widget.findViewById(R.id.widget_running_task_details)).getText().toString());

        setNow(t0 + 10 * MINUTE);
        // Action 0 pauses at minute 10: the paused project and work ids are stored and that row's
        // stop becomes t0 + 10 minutes.
        send(notification().actions[0].actionIntent);
        assertEquals(own[1].id, stored("pausedProjectId"));
        long paused = stored("pausedWorkId");
        assertEquals(t0 + 10 * MINUTE, repo.getWork(paused).stop);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_play).getVisibility());

        // a pause over a minute is kept: the work goes on in a new row
        setNow(t0 + 30 * MINUTE);
        // The same action now resumes at minute 30; after a 20-minute pause the old row stays
        // closed and a new row starts at t0 + 30 minutes, so its id differs from the paused one.
        send(notification().actions[0].actionIntent);
        assertEquals(own[1].id, stored("currentProjectId"));
        long running = stored("currentWorkId");
        assertNotEquals(paused, running);
        assertEquals(t0 + 30 * MINUTE, repo.getWork(running).start);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_pause).getVisibility());

        setNow(t0 + 40 * MINUTE);
        // Action 1 stops at minute 40: both stored ids return to -1, the running row ends at t0 +
        // 40 minutes, the notification is gone and the widget shows its no-running-tasks view.
        send(notification().actions[1].actionIntent);
        assertEquals(-1L, stored("currentWorkId"));
        assertEquals(-1L, stored("pausedWorkId"));
        assertEquals(t0 + 40 * MINUTE, repo.getWork(running).stop);
        assertNull(notification());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_no_running_tasks).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.widget_stop).getVisibility());

        // with the show-activity extra the receiver also opens the main screen
        new EventReceiver().onReceive(app, new Intent("any").putExtra(EventReceiver.EXTRA_SHOW_ACTIVITY, true));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(Tymr.class.getName(), shown.getComponent().getClassName());
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
