/*
 * Shared setup for the report tests. seedWorks fixes the clock, clears the first start's sample
 * works and stores known tags, projects, works and one expense; seed then starts the main
 * activity. The UI helpers open drawer entries, pick periods and swipe pages, each followed by
 * runLooper so loads finish, while rows and texts flatten the visible views into strings for
 * assertions. seedWorks must run before work, which uses repo, and the UI helpers need the
 * activity from seed.
 */
package lc.st.duration;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.core.Activity;
import app.core.Project;
import app.core.ProjectCreateTask;
import app.core.SaveTagTask;
import app.core.Tag;
import app.core.Work;
import app.core.WorkRepository;
import app.ui.PeriodFragment;
import app.ui.Settings2;
import lc.st.pro.AppTestCase;
import lc.st.pro.R;
import lc.st.pro.starter.Tymr;

import static org.robolectric.Shadows.shadowOf;

/**
 * Works of our own across two weeks (Mon 13 - Sun 26 May 2024, weeks start on Monday) and three
 * projects; now is Wed 22 May 18:00. Week 1: Alpha 2h, Beta 1.5h, Gamma 1h (of a 2h work over
 * Sunday midnight); week 2: Alpha 4h + 1h, Beta 1.5h, Gamma 1h. Today: Beta 1.5h, Alpha 1h.
 * Async tasks run in place, so a page loads while the looper runs.
 */
@Config(qualifiers = "w411dp-h1600dp")
public abstract class ReportsCase extends AppTestCase {
    /**
     * Set by seedWorks and used by work and the tests.
     */
    protected WorkRepository repo;
    protected Tymr activity;
    protected ActivityController<Tymr> controller;
    protected Project alpha, beta, gamma;
    /**
     * Id of the work that carries the expense, so tests can look for it in a time card.
     */
    protected long taxiWork;

    protected static long at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Clearing first zeroes seconds and milliseconds, so these times compare exactly with
        // stored starts and stops.
        c.clear();
        c.set(2024, Calendar.MAY, day, hour, minute);
        return c.getTimeInMillis();
    }

    /** Stores the works (first day of week: firstDay). */
    protected void seedWorks(int firstDay) throws Exception {
        // Has to come before the repository or activity start any task, or those tasks would go to
        // the default executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The clock is fixed before anything reads it, so "today" and "this week" depend only on
        // the seeded times.
        setNow(at(22, 18, 0));
        // Marks the tutorial as shown and stores the first day of week given by the caller.
        Settings2.getInstance(RuntimeEnvironment.getApplication()).getPrefs().edit()
                .putBoolean("tutorialShown", true).putInt("firstDayOfWeek", firstDay).commit();
        repo = WorkRepository.getInstance(RuntimeEnvironment.getApplication());
        repo.autoStop(); // the first start's sample works go
        // The range 0 to Long.MAX_VALUE catches every stored work, so only the test's own remain.
        for (Work w : repo.getWorkList(0, Long.MAX_VALUE, null).works) {
            repo.deleteWork(w.id);
        }
        Tag urgent = repo.callOnExecutor(new SaveTagTask(repo, new Tag(-1, "urgent", 0xffcc0000)));
        Tag review = repo.callOnExecutor(new SaveTagTask(repo, new Tag(-1, "review", 0xff0000cc)));
        // Alpha gets two named activities; Beta and Gamma get a null list, so their works carry no
        // activity.
        alpha = repo.callOnExecutor(new ProjectCreateTask(repo, "Alpha", 0xffff0000,
                Arrays.asList(new Activity(-1, "Design", null), new Activity(-1, "Code", null))));
        beta = repo.callOnExecutor(new ProjectCreateTask(repo, "Beta", 0xff00ff00, null));
        gamma = repo.callOnExecutor(new ProjectCreateTask(repo, "Gamma", 0xff0000ff, null));
        work(alpha, "Design", at(13, 9, 0), at(13, 11, 0), null, urgent);
        work(beta, null, at(16, 10, 0), at(16, 11, 30), null);
        // Runs 23:00 to 01:00 across midnight, which is also a week boundary when weeks start on
        // Monday.
        work(gamma, null, at(19, 23, 0), at(20, 1, 0), null);
        work(alpha, "Code", at(20, 8, 0), at(20, 12, 0), null, urgent, review);
        work(beta, null, at(22, 13, 0), at(22, 14, 30), "call", review);
        taxiWork = work(alpha, "Design", at(22, 15, 0), at(22, 16, 0), null);
        // Expenses come in with restored databases only.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("TymrProjects").getPath(), null, 0);
        // The work id binds to the placeholder; the literals appear later in the sheet as "12.5
        // EUR taxi".
        db.execSQL("insert into work_expense(work_id, amount, currency_code, comment) values(?, 12.5, 'EUR', 'taxi')",
                new Object[]{taxiWork});
        // Closes this second connection so only the repository's remains open.
        db.close();
    }

    /** Stores the works and starts the main activity. */
    protected void seed() throws Exception {
        seedWorks(Calendar.MONDAY);
        controller = Robolectric.buildActivity(Tymr.class).setup();
        activity = controller.get();
        runLooper();
    }

    protected long work(Project p, String activityName, long start, long stop, String note, Tag... tags) {
        Activity a = null;
        // Keeps the last activity whose name matches; with no match or a null name, a stays null
        // and the work is saved with activity id -1.
        for (Activity each : p.activities) {
            a = each.name.equals(activityName) ? each : a;
        }
        Work w = new Work(-1, p.id, p.name, a == null ? -1 : a.id, a == null ? null : a.name, start, stop, note);
        // Copies the varargs into a mutable list of tags.
        w.tags = new ArrayList<Tag>(Arrays.asList(tags));
        repo.saveWork(w, null, true);
        repo.flushPending();
        // The id is read after the save; the time-card check compares it with the stored work's
        // id.
        return w.id;
    }

    protected static void runLooper() {
        // Three two-second idles also run messages posted by earlier ones, such as a load that
        // posts its result.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    /** Clicks drawer entry 1 (time sheets) or 2 (statistics). */
    protected void openDrawerEntry(int position) {
        // Position and id are passed as the same number.
        activity.drawerList.performItemClick(null, position, position);
        runLooper();
    }

    /** Picks daily (0), weekly (1) or monthly (2) in the action bar's period list. */
    protected void choosePeriod(int position) {
        activity.getSupportActionBar().setSelectedNavigationItem(position);
        runLooper();
    }

    protected Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.app_content_frame);
    }

    /** Swipes the period pager by the amount of pages. */
    protected static void page(PeriodFragment period, int amount) {
        ViewPager pager = (ViewPager) period.getView().findViewById(R.id.period_pager_pager);
        // Moves relative to the shown page, so -1 is the previous period and 1 the next.
        pager.setCurrentItem(pager.getCurrentItem() + amount);
        runLooper();
    }

    /** The shown page's content view. */
    protected static View pageView(PeriodFragment period) {
        return period.findPageAtTime().getPageView();
    }

    /** One string per child view: its texts joined by '|' (new lines as '/'). */
    protected static List<String> rows(ViewGroup list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Non-breaking spaces become plain spaces so expected strings can be typed plainly.
            out.add(String.join("|", texts(list.getChildAt(i))).replace('\n', '/').replace('\u00A0', ' '));
        }
        return out;
    }

    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so a row lists only text that shows.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
