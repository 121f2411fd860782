/*
 * Follows the ongoing work notification through one session. Work is started on a new project, and
 * the running notification's text, icon, chronometer base, ongoing flag and actions are checked.
 * The pause action is then sent as a tap would send it, the paused form is checked, and the work
 * is stopped. The clock is set with setNow before every step so `when` can be compared exactly.
 * After each repository change, flushPending and idle run before AppUtil.updateNotification reads
 * the state.
 */
package app.ui;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.core.Activity;
import app.core.Project;
import app.core.ProjectCreateTask;
import app.core.WorkRepository;
import app.starter.EventReceiver;
import lc.st.pro.AppTestCase;
import lc.st.pro.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ongoing notification (AppUtil.updateNotification) through a work's life: run, pause, stop. */
public class NotificationTest extends AppTestCase {

    @Test
    public void followsTheRunningWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        WorkRepository repo = WorkRepository.getInstance(app);
        // The project is created on the repository's executor and awaited. The returned Project
        // carries the stored activity whose id startWork uses.
        Project p = repo.callOnExecutor(new ProjectCreateTask(repo, "Alpha", 0xff336699,
                Collections.singletonList(new Activity(-1, "Design", null))));
        long start = 1_700_000_000_000L;
        setNow(start);
        repo.startWork(p.id, p.activities.get(0).id);
        repo.flushPending();
        idle();

        // The update runs 90 s after the start, yet `when` must still equal start. This shows the
        // chronometer base is the work's start, not the time of the update.
        setNow(start + 90_000L);
        AppUtil.updateNotification(app);
        Notification n = shadowOf(nm).getNotification(R.id.id_work_notification);
        assertNotNull("shown while work runs", n);
        assertEquals("Alpha", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.doing_something), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(R.drawable.ic_tymr_notification, n.getSmallIcon().getResId());
        assertEquals("the chronometer counts from the start", start, n.when);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // There are exactly two actions, pause first and stop second. The loop checks that each
        // one is a broadcast resolving to exactly one receiver, EventReceiver, so the buttons
        // reach the app without opening a screen.
        assertEquals(2, n.actions.length);
        assertEquals(app.getString(R.string.pause), n.actions[0].title.toString());
        assertEquals(app.getString(R.string.stop), n.actions[1].title.toString());
        for (Notification.Action action : n.actions) {
            Intent sent = shadowOf(action.actionIntent).getSavedIntent();
            assertTrue(shadowOf(action.actionIntent).isBroadcast());
            List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(sent, 0);
            assertEquals(1, receivers.size());
            assertEquals(EventReceiver.class.getName(), receivers.get(0).activityInfo.name);
        }
        // Tapping the notification body opens the Tymr activity.
        assertEquals(lc.st.pro.starter.Tymr.class.getName(),
                shadowOf(n.contentIntent).getSavedIntents()[0].getComponent().getClassName());

        // The pause action, as the user presses it.
        long pauseAt = start + 120_000L;
        setNow(pauseAt);
        // The first idle delivers the broadcast, flushPending stores the pause, and the second
        // idle runs whatever that posted.
        n.actions[0].actionIntent.send();
        idle();
        repo.flushPending();
        idle();
        // The update runs 5 s after the pause, yet `when` must be pauseAt, so the chronometer
        // restarts from the pause.
        setNow(pauseAt + 5_000L);
        AppUtil.updateNotification(app);
        Notification paused = shadowOf(nm).getNotification(R.id.id_work_notification);
        assertTrue(repo.state.isPaused());
        assertEquals(R.drawable.ic_tymr_notification_paused, paused.getSmallIcon().getResId());
        assertEquals(app.getString(R.string.in_pause), paused.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Alpha", paused.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // While paused, the first action turns from pause into resume.
        assertEquals(app.getString(R.string.resume), paused.actions[0].title.toString());
        assertEquals("the chronometer counts from the pause", pauseAt, paused.when);

        // Once the stop is flushed, nothing must remain under the work notification id.
        repo.autoStop();
        repo.flushPending();
        idle();
        assertNull("removed when work stops", shadowOf(nm).getNotification(R.id.id_work_notification));
    }
}
