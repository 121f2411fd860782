/*
 * Exercises WorkRepository, the singleton data layer, on a fresh database. freshDatabase fixes the
 * clock, stops the sample work and creates the two projects, then moves the clock fourteen days on
 * and subscribes a recording proxy listener. Tests call repository methods, then use sync to flush
 * pending work and idle the main looper so that listener callbacks arrive. They compare stored
 * works in a window, shown as minute offsets from t, and the drained event list against strings
 * built by ev. The clock set by setNow drives every duration, so each start, stop or toggle first
 * moves it to the intended time.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import java.io.File;
import java.math.BigDecimal;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.ui.TimeUtils;
import lc.st.pro.AppTestCase;

import static org.junit.Assert.*;

/**
 * The data layer's jobs, called as the screens call WorkRepository, on a fresh database
 * with two projects of the test's own: Alpha (no activities) and Beta (Code, Design). The listener
 * events are checked by the callbacks they reach, e.g. onRunningWorkCreated(workId, projectId).
 */
public class WorkRepositoryTest extends AppTestCase {

    /**
     * One minute and one hour in milliseconds; every time in these tests is t plus multiples of
     * these.
     */
    static final long MIN = 60000, H = 3600000;

    WorkRepository repo;
    Project alpha, beta;
    /** Wednesday 5 June 2024, 10:00 local time. */
    long t;
    /**
     * Callback names with their arguments as ev formats them, appended by the proxy listener and
     * drained by events().
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void freshDatabase() throws Exception {
        // Events go through an AsyncTask to the main looper: run its empty background step at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The clock starts at 10:00 fourteen days before t, so the sample work and project
        // creation fall outside the current and previous week that the totals read.
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MAY, 22, 10, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        setNow(c.getTimeInMillis());
        repo = WorkRepository.getInstance(RuntimeEnvironment.getApplication());
        repo.autoStop(); // the sample work a fresh database starts, two weeks before the tests' days
        // callOnExecutor hands back the created Project, whose id and activity list the tests use.
        alpha = repo.callOnExecutor(new ProjectCreateTask(repo, "Alpha", 0xffff0000, null));
        beta = repo.callOnExecutor(new ProjectCreateTask(repo, "Beta", 0xff00ff00,
                Arrays.asList(new Activity(-1, "Code", null), new Activity(-1, "Design", null))));
        c.add(Calendar.DAY_OF_MONTH, 14);
        t = c.getTimeInMillis();
        setNow(t);
        // Flushes what setup queued before the listener is added, so setup events never appear in
        // a test's list.
        sync();
        repo.addListener((WorkListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WorkListener.class}, (p, m, a) -> {
                    // Object methods get answers of their own: equals is identity, hashCode a
                    // constant and toString a fixed text, so they never reach the recorder or
                    // return null where a value is needed.
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? (Object) 1 : "recorder";
                    }
                    if (!m.getName().equals("onSummaryChanged")) { // "summary refreshed", sent after every change
                        // A null argument array marks a callback without arguments, recorded as
                        // onTargetTimesChanged[] and matched by ev("onTargetTimesChanged").
                        events.add(ev(m.getName(), a == null ? new Object[0] : a));
                    }
                    return null;
                }));
    }

    /**
     * flushPending pushes out queued notifications and idle runs the looper they are posted to;
     * both are needed before events or state are read.
     */
    void sync() {
        repo.flushPending();
        idle();
    }

    /**
     * Returns the events so far and clears the list, so each assertion sees only what happened
     * since the previous drain.
     */
    List<String> events() {
        List<String> copy = new ArrayList<>(events);
        events.clear();
        return copy;
    }

    static String ev(String name, Object... args) {
        // For example, ev("onWorkStopped", 5L, 2L, 1200000L) gives "onWorkStopped[5, 2, 1200000]",
        // the same text Arrays.toString makes of the proxy's real arguments.
        return name + Arrays.toString(args);
    }

    /** A finished work added as the add-work pager saves it. */
    Work add(Project p, long start, long stop) {
        // Id -1 marks an unsaved work; the tests read the saved id back from w.id after saveWork.
        Work w = new Work(-1, p.id, p.name, -1, null, start, stop, null);
        repo.saveWork(w, null, true);
        sync();
        return w;
    }

    Activity code() {
        return beta.activities.get(0);
    }

    List<String> stored(long from, long to) {
        List<String> list = new ArrayList<>();
        for (Work w : repo.getWorkList(from, to, null).works) {
            // Each work becomes id, project/activity and start..stop in minutes from t, with an
            // empty stop while running; a work from t-3H to t-2H reads like "7 Alpha/null
            // -180..-120".
            list.add(w.id + " " + w.projectName + "/" + w.activityName + " " + (w.start - t) / MIN + ".." + (w.isRunning() ? "" : (w.stop - t) / MIN));
        }
        return list;
    }

    @Test
    public void startWorkOnProjectAndOnActivity() throws Exception {
        // Activity id -1 starts work on the project alone, shown by stored as Alpha/null.
        repo.startWork(alpha.id, -1);
        sync();
        Work w = repo.getWork(repo.state.getCurrentWorkId());
        assertEquals(Arrays.asList(w.id + " Alpha/null 0.."), stored(t - H, t + H));
        assertEquals(Arrays.asList(ev("onRunningWorkCreated", w.id, alpha.id)), events());

        // Stopped before the clock moves, so the next start begins with no active work.
        repo.autoStop();
        sync();
        events.clear();
        setNow(t + H);
        repo.startWork(beta.id, code().id);
        sync();
        Work b = repo.getWork(repo.state.getCurrentWorkId());
        assertEquals("Code", b.activityName);
        assertTrue(b.isRunning());
        assertEquals(beta.id, repo.state.getActiveProjectId());
        assertEquals(code().id, repo.state.getActiveActivityId());
        // The clock has not moved since the start, so the running work's time is 0.
        assertEquals(0, repo.state.getCurrentWorkTime());
        assertEquals(Arrays.asList(ev("onRunningWorkCreated", b.id, beta.id)), events());
    }

    @Test
    public void pauseAndResume() throws Exception {
        repo.startWork(alpha.id, -1);
        sync();
        long first = repo.state.getCurrentWorkId();
        events.clear();
        setNow(t + 10 * MIN);
        // At +10 minutes a toggle pauses: the work is closed at the current time and its id kept
        // as the paused work.
        repo.toggleWork();
        sync();
        assertTrue(repo.state.isPaused());
        assertEquals(first, repo.state.getPausedWorkId());
        assertEquals(Arrays.asList(first + " Alpha/null 0..10"), stored(t - H, t + H));
        assertEquals(Arrays.asList(ev("onPauseStarted", first)), events());

        setNow(t + 15 * MIN);
        // Resuming after a 5-minute pause starts a second work at +15 instead of reopening the
        // first, so two rows appear.
        repo.toggleWork();
        sync();
        long second = repo.state.getCurrentWorkId();
        assertFalse(repo.state.isPaused());
        assertEquals(Arrays.asList(first + " Alpha/null 0..10", second + " Alpha/null 15.."), stored(t - H, t + H));
        assertEquals(Arrays.asList(ev("onRunningWorkCreated", second, alpha.id)), events());
    }

    @Test
    public void switchClosesTheOldWorkAtTheSwitchTime() throws Exception {
        repo.startWork(alpha.id, -1);
        sync();
        long old = repo.state.getCurrentWorkId();
        events.clear();
        setNow(t + 20 * MIN);
        repo.startWork(beta.id, code().id);
        sync();
        long now = repo.state.getCurrentWorkId();
        assertEquals(Arrays.asList(old + " Alpha/null 0..20", now + " Beta/Code 20.."), stored(t - H, t + H));
        // A switch sends onWorkStopped with the old work, its project and its 20-minute length,
        // then onRunningWorkCreated for the new one, in that order.
        assertEquals(Arrays.asList(ev("onWorkStopped", old, alpha.id, 20 * MIN), ev("onRunningWorkCreated", now, beta.id)), events());
    }

    @Test
    public void stopSavesTheWorkUnlessTooShort() throws Exception {
        repo.startWork(alpha.id, -1);
        sync();
        long kept = repo.state.getCurrentWorkId();
        setNow(t + 15 * MIN);
        repo.autoStop();
        sync();
        assertFalse(repo.state.hasActiveProject());
        events.clear();

        setNow(t + 20 * MIN);
        repo.startWork(beta.id, code().id);
        sync();
        long dropped = repo.state.getCurrentWorkId();
        events.clear();
        // 59999 ms is one short of a minute, so the stopped work is deleted and onWorkDeleted
        // follows the stop event, while the 15-minute Alpha work stays.
        setNow(t + 20 * MIN + 59999);
        repo.autoStop();
        sync();
        assertFalse(repo.state.hasActiveProject());
        assertNull(repo.getWork(dropped));
        assertEquals(Arrays.asList(kept + " Alpha/null 0..15"), stored(t - H, t + H));
        assertEquals(Arrays.asList(ev("onWorkStopped", dropped, beta.id, 59999L), ev("onWorkDeleted", dropped)), events());
    }

    @Test
    public void saveAnEditedWork() throws Exception {
        repo.startWork(alpha.id, -1);
        sync();
        Work running = repo.getWork(repo.state.getCurrentWorkId());
        events.clear();
        // Moving the running work's start 30 minutes back raises the current work time to 30
        // minutes at the unchanged clock; the details are stored trimmed.
        running.setStart(t - 30 * MIN);
        running.setDetails(" planning ");
        repo.saveWork(running, null, true);
        sync();
        assertEquals(30 * MIN, repo.state.getCurrentWorkTime());
        assertEquals("planning", repo.getWork(running.id).details);
        assertEquals(Arrays.asList(ev("onWorkChanged", running.id)), events());

        // no timer running: an edited finished work, and a new one
        setNow(t + H);
        repo.autoStop();
        sync();
        events.clear();
        Work done = repo.getWork(running.id);
        // The stop is set to +45 while the clock is at +60; the edited stop is kept, so the work
        // reads -30..45.
        done.setStop(t + 45 * MIN);
        repo.saveWork(done, null, true);
        sync();
        Work added = add(alpha, t - 3 * H, t - 2 * H);
        assertEquals(Arrays.asList(added.id + " Alpha/null -180..-120", done.id + " Alpha/null -30..45"), stored(t - 4 * H, t + 2 * H));
        // onWorkCreated carries the new work's start and stop as well as its id.
        assertEquals(Arrays.asList(ev("onWorkChanged", done.id), ev("onWorkCreated", added.id, t - 3 * H, t - 2 * H)), events());
    }

    @Test
    public void deleteWithDelayAndUndo() throws Exception {
        Work gone = add(alpha, t - 3 * H, t - 2 * H);
        Work kept = add(alpha, t - 2 * H, t - H);
        events.clear();
        // With delay 0, the deletion runs during sync and the id leaves the scheduled set, with
        // both events in order.
        repo.scheduleDeletion(gone.id, 0);
        sync();
        assertNull(repo.getWork(gone.id));
        assertFalse(repo.isDeletionScheduled(gone.id));
        assertEquals(Arrays.asList(ev("onDeletionScheduled", gone.id), ev("onWorkDeleted", gone.id)), events());

        repo.scheduleDeletion(kept.id, 50);
        assertTrue(repo.isDeletionScheduled(kept.id));
        repo.cancelDeletion(kept.id);
        assertFalse(repo.isDeletionScheduled(kept.id));
        // Reads the private scheduler and waits on a 100 ms task there, longer than the 50 ms
        // delay, so the cancelled deletion would have run by now had the cancel not taken effect.
        Field f = WorkRepository.class.getDeclaredField("scheduler");
        f.setAccessible(true);
        ((ScheduledExecutorService) f.get(repo)).schedule(() -> null, 100, TimeUnit.MILLISECONDS).get();
        sync();
        assertEquals(Arrays.asList(kept.id + " Alpha/null -120..-60"), stored(t - 4 * H, t));
        assertEquals(Arrays.asList(ev("onDeletionScheduled", kept.id), ev("onDeletionUnscheduled", kept.id)), events());
    }

    @Test
    public void todayAndWeekTotalsAndBalances() throws Exception {
        add(alpha, t - 7 * 24 * H - 2 * H, t - 7 * 24 * H + H); // last week: 3 h
        add(alpha, t - 24 * H - H, t - 24 * H + 5 * H); // yesterday: 6 h
        add(alpha, t - 3 * H, t - H); // today: 2 h
        // The Beta work starts 30 minutes before t and keeps running, so today holds 2 h of Alpha
        // plus 30 min.
        setNow(t - 30 * MIN);
        repo.startWork(beta.id, code().id); // running for 30 min
        sync();
        setNow(t);
        // scheduleRefresh followed by flushPending recomputes the summary and totals without
        // idling the looper.
        repo.scheduleRefresh();
        repo.flushPending();
        long dayStart = TimeUtils.getStartOfToday();
        long weekStart = TimeUtils.startOfWeek(repo.context, t);
        assertEquals(2 * H + 30 * MIN, repo.summary.getDayDuration(t));
        // Today's balance subtracts the 8-hour target: 2.5 h - 8 h = -5.5 h.
        assertEquals(2 * H + 30 * MIN - 8 * H, repo.summary.getBalance(repo.context, repo.dayTotals, dayStart, dayStart + 24 * H));
        // The week so far holds yesterday's 6 h and today's 2.5 h = 8.5 h; the work from seven
        // days back falls in the previous week.
        assertEquals(8 * H + 30 * MIN, repo.summary.getDuration(weekStart, t));
        // Sunday or Monday first, the week so far holds Monday to Wednesday at 8 h each
        assertEquals(8 * H + 30 * MIN - 24 * H, repo.getTotalTime(true));
        assertEquals(3 * H, repo.summary.getDuration(TimeUtils.addDays(weekStart, -7), weekStart));
        // Last week's 3 h against 40 h, i.e. five 8-hour days, gives -37 h.
        assertEquals(3 * H - 40 * H, repo.getTotalTime(false));
    }

    @Test
    public void perDayTargetTimesStoredAndReset() throws Exception {
        long yesterday = TimeUtils.getStartOfToday() - 24 * H;
        long weekStart = TimeUtils.startOfWeek(repo.context, t);
        // shown plays a summary a screen holds; the replace task must update it in place as well
        // as the stored targets, as both checks below show.
        DailyRateCache shown = repo.getPeriodSummary(weekStart, weekStart + 6 * 24 * H);
        repo.flushPending();
        // Yesterday's target becomes 4 h, while other days keep 8 h.
        repo.runOnExecutor(new TargetTimeReplaceTask(repo, Collections.singletonMap(yesterday, 4 * H), shown));
        sync();
        assertEquals(4 * H, shown.getRate(repo.context, yesterday));
        assertEquals(4 * H, repo.getPeriodSummary(weekStart, weekStart + 6 * 24 * H).getRate(repo.context, yesterday));
        assertEquals(8 * H, repo.getPeriodSummary(weekStart, weekStart + 6 * 24 * H).getRate(repo.context, t));
        repo.scheduleRefresh();
        repo.flushPending();
        // With no work this week, the week total is 0 minus 8 + 4 + 8 h of targets = -20 h.
        assertEquals(-20 * H, repo.getTotalTime(true));
        assertEquals(Arrays.asList(ev("onTargetTimesChanged")), events());

        repo.flushPending();
        // The update task returns yesterday to the 8-hour target, in shown and in storage,
        // bringing the week back to -24 h.
        repo.runOnExecutor(new TargetTimeUpdateTask(repo, Collections.singletonList(yesterday), shown));
        sync();
        assertEquals(8 * H, shown.getRate(repo.context, yesterday));
        assertEquals(8 * H, repo.getPeriodSummary(weekStart, weekStart + 6 * 24 * H).getRate(repo.context, yesterday));
        repo.scheduleRefresh();
        repo.flushPending();
        assertEquals(-24 * H, repo.getTotalTime(true));
        assertEquals(Arrays.asList(ev("onTargetTimesChanged")), events());
    }

    @Test
    public void backupToZipAndRestore() throws Exception {
        Work kept = add(alpha, t - 3 * H, t - H);
        repo.startWork(beta.id, code().id);
        sync();
        long running = repo.state.getCurrentWorkId();
        // The backup is taken while the Beta work runs, so the running state is part of it; its
        // first zip entry must be TymrProjects.
        File zip = repo.createBackup();
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals("TymrProjects", z.entries().nextElement().getName());
        }

        // After the backup, the running work is stopped at +10, the Alpha work deleted and a new
        // one added. The restore must undo all three, bringing back the deleted work, dropping the
        // new one and making the Beta work current and running again.
        setNow(t + 10 * MIN);
        repo.autoStop();
        repo.deleteWork(kept.id);
        add(alpha, t + 20 * MIN, t + 50 * MIN);
        assertTrue(repo.restoreBackup(zip));
        sync();
        assertEquals(Arrays.asList(kept.id + " Alpha/null -180..-60", running + " Beta/Code 0.."), stored(t - 4 * H, t + 2 * H));
        assertEquals(running, repo.state.getCurrentWorkId());
        assertEquals(2, repo.loadProjects().size());
        zip.delete();
    }

    @Test
    public void minimumDurationOfOneMinute() throws Exception {
        // a pause under a minute goes on with the same work
        repo.startWork(alpha.id, -1);
        sync();
        long first = repo.state.getCurrentWorkId();
        setNow(t + 10 * MIN);
        repo.toggleWork();
        sync();
        events.clear();
        // Resuming 59999 ms after the pause continues the first work instead of starting a new
        // one, sending only onPauseEnded with false.
        setNow(t + 10 * MIN + 59999);
        repo.toggleWork();
        sync();
        assertEquals(first, repo.state.getCurrentWorkId());
        assertEquals(Arrays.asList(first + " Alpha/null 0.."), stored(t - H, t + H));
        assertEquals(Arrays.asList(ev("onPauseEnded", first, false)), events());

        // a switch away from a work under a minute drops it
        setNow(t + 20 * MIN);
        repo.startWork(beta.id, code().id);
        sync();
        long second = repo.state.getCurrentWorkId();
        events.clear();
        // Switching 30 s after starting drops the Beta work. One onWorkStoppedAndStarted event
        // names the old project and activity, the 30000 ms length and the new project with
        // activity -1; no separate deleted event is sent.
        setNow(t + 20 * MIN + 30000);
        repo.startWork(alpha.id, -1);
        sync();
        long third = repo.state.getCurrentWorkId();
        assertNull(repo.getWork(second));
        assertEquals(Arrays.asList(ev("onWorkStoppedAndStarted", beta.id, code().id, 30000L, alpha.id, -1L)), events());

        // a new work under a minute, tagged in the add-work pager, is not saved, nor are its tags
        setNow(t + H);
        repo.autoStop();
        sync();
        // Relies on the fresh database holding at least one tag.
        Tag tag = repo.loadTags().get(0);
        Work shortOne = new Work(-1, alpha.id, alpha.name, -1, null, t + 2 * H, t + 2 * H + 30000, null);
        shortOne.tags = Arrays.asList(tag);
        // The 30-second work is not saved, and its tags are not carried over: the work started
        // next has none.
        repo.saveWork(shortOne, null, true);
        sync();
        setNow(t + 3 * H);
        repo.startWork(alpha.id, -1);
        sync();
        // The first work runs 0..20 because the short pause joined it up; the third runs from the
        // switch at 20 to the stop at 60.
        assertEquals(Arrays.asList(first + " Alpha/null 0..20", third + " Alpha/null 20..60", repo.state.getCurrentWorkId() + " Alpha/null 180.."),
                stored(t - H, t + 4 * H));
        assertEquals(Collections.emptyList(), repo.getWork(repo.state.getCurrentWorkId()).getTags());
    }

    @Test
    public void freeVersionLoadsSevenProjectsAndActivities() throws Exception {
        Tag tag = repo.loadTags().get(0);
        List<Activity> activities = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            activities.add(new Activity(-1, "A" + i, i == 7 ? Arrays.asList(tag) : null));
        }
        // Of eight activities only the first seven are stored, and the seventh keeps its tag.
        Project many = repo.callOnExecutor(new ProjectCreateTask(repo, "Many", 0, activities));
        assertEquals(7, many.activities.size());
        assertEquals(Arrays.asList(tag), many.activities.get(6).tags);
        // Five more projects would make eight (Alpha, Beta, Many, P4 to P8), but only seven are
        // loaded.
        for (int i = 4; i <= 8; i++) {
            repo.callOnExecutor(new ProjectCreateTask(repo, "P" + i, 0, null));
        }
        assertEquals(7, repo.loadProjects().size());
    }

    @Test
    public void periodicCheckStopsAWorkRunningOverADay() throws Exception {
        repo.startWork(alpha.id, -1);
        sync();
        long id = repo.state.getCurrentWorkId();
        // 25 hours after the start, idling the main looper for 60 s runs the periodic check. The
        // work is stopped at 24 h, shown as 1440 minutes, not at the current time.
        setNow(t + 25 * H);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        sync();
        assertFalse(repo.state.hasActiveProject());
        assertEquals(Arrays.asList(id + " Alpha/null 0..1440"), stored(t - H, t + 26 * H));
    }

    @Test
    public void readsLeaveTheSharedDatabaseOpenAndKeepDecimalAmounts() throws Exception {
        Work w = new Work(-1, beta.id, beta.name, code().id, "Code", t - 3 * H, t - H, null);
        w.tags = Arrays.asList(repo.loadTags().get(0));
        w.expenses = Arrays.asList(new Expense(new BigDecimal("0.1"), Currency.getInstance("EUR"), "bus"));
        repo.saveWork(w, null, true);
        sync();
        // Holds the writable database open as a writer on another thread would; none of the reads
        // below may close it.
        SQLiteDatabase db = repo.dbHelper.getWritableDatabase(); // as a write on another thread holds it
        Work loaded = repo.callOnExecutor(new WorkLoader(repo, w.id));
        assertEquals(1, loaded.getTags().size());
        Expense expense = loaded.getExpenses().get(0);
        // 0.1 comes back exactly as a BigDecimal from storage, and again after a parcel round trip
        // below.
        assertEquals(new BigDecimal("0.1"), expense.amount);
        assertEquals(1, repo.getRecentWork().size());
        assertEquals(w.id, repo.getLastWork().id);
        assertTrue(db.isOpen());
        Parcel p = Parcel.obtain();
        expense.writeToParcel(p, 0);
        p.setDataPosition(0);
        assertEquals(new BigDecimal("0.1"), Expense.CREATOR.createFromParcel(p).amount);
        p.recycle();
    }

    @Test
    public void dayTagsSkipAWorkWithoutProjectName() throws Exception {
        // Project 9999 is not stored and the work has no project name; Beta's active activities
        // for the day must still come out as [Code].
        repo.saveWork(new Work(-1, 9999, null, -1, null, t - 3 * H, t - 2 * H, null), null, true); // of a project no longer stored
        repo.saveWork(new Work(-1, beta.id, beta.name, code().id, "Code", t - 2 * H, t - H, null), null, true);
        sync();
        assertEquals("[Code]", repo.getWorkList(t - 4 * H, t, null).getActiveActivities("Beta", t).toString());
    }
}
