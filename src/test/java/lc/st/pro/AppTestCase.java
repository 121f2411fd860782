/*
 * Base of the Robolectric tests that resets the app's static state by reflection: resetApp clears
 * singletons and flags by class and field name and lets the clock run, and settle drains queued
 * work, then shuts the repository's executor down. Names are plain strings, so a renamed field
 * fails with NoSuchFieldException before every test instead of at compile time. runTasks, setNow
 * and idle are the helpers subclasses call to advance background and main-thread work.
 */
package lc.st.pro;

import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Robolectric tests. Each test gets a fresh application and file system from
 * Robolectric; the app's own singletons live in static fields that would outlive a test, so they
 * are dropped before each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void resetApp() throws Exception {
        // Each static the app keeps across tests is cleared here; a new static singleton in the
        // app code has to be added to this list or it carries into the next test.
        setStatic("app.core.WorkRepository", "instance", null);
        setStatic("app.ui.Settings2", "instance", null);
        setStatic("app.core.Work", "current", null);
        setStatic("app.ui.AppUtil", "notificationShown", false);
        setStatic("app.ui.AppUtil", "notificationPaused", false);
        setStatic("lc.st.google.GoogleCalendarSyncService", "syncAdapter", null);
        setStatic("lc.st.google.GoogleCalendarAuthenticatorService", "authenticator", null);
        setNow(-1L);
    }

    /**
     * Lets the work a test started run out (the repository's executor, the AsyncTasks and what they
     * post back), then stops the repository's executor, so nothing of this test runs in the next.
     */
    @After
    public void settle() throws Exception {
        // Drains first so tasks queued by the test finish before the executor is stopped.
        runTasks();
        Object repository = getStatic("app.core.WorkRepository", "instance");
        if (repository != null) {
            ((ExecutorService) get(repository, "scheduler")).shutdownNow();
        }
    }

    /**
     * Runs what the repository's executor and the AsyncTasks (they run one after another) have
     * queued, and what they post to the main looper.
     */
    protected static void runTasks() throws Exception {
        // Three rounds because each step can queue work for the others: flushPending can start
        // AsyncTasks, these post to the main looper, and its handlers can call the repository
        // again; a chain longer than three rounds is left unfinished.
        for (int i = 0; i < 3; i++) {
            Object repository = getStatic("app.core.WorkRepository", "instance");
            if (repository != null) {
                repository.getClass().getMethod("flushPending").invoke(repository);
            }
            // A no-op task queued on SERIAL_EXECUTOR; since that executor runs one task after
            // another, once it completes every task queued before it has run.
            FutureTask<Void> marker = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            // Waits at most 60 seconds and throws TimeoutException after that.
            marker.get(60, TimeUnit.SECONDS);
            idle();
        }
    }

    /** Fixes the app's clock (TimeUtils.currentTime) at the given time; -1 lets it run again. */
    protected static void setNow(long time) throws Exception {
        // A long is boxed here; Field.set unboxes it when the field is a primitive long.
        setStatic("app.ui.TimeUtils", "fixedNow", time);
    }

    /** Runs what the main looper has queued. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object getStatic(String className, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones.
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void setStatic(String className, String name, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object get(Object target, String name) throws Exception {
        // Looks on the target's runtime class, so a field declared in a superclass is not found.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
