/*
 * Tests the main screen and provides helpers used by the other starter tests. seed creates two
 * projects through the repository's executor, seen marks the tutorial and change log as already
 * shown, start builds the main activity in touch mode, and find searches visible views by class
 * and exact text. The tests treat drawer positions as indexes into the activity's menu entries and
 * switch period lists through the action bar's navigation items, checking that the stored period
 * setting follows. Dialogs are looked up by the "dialog-fragment" tag.
 */
package app.starter;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.admin.MonthTargetTimeFragment;
import app.admin.TargetTimeFragment;
import app.core.Activity;
import app.core.Project;
import app.core.ProjectCreateTask;
import app.core.WorkRepository;
import app.ui.ChangeLogDialogFragment;
import app.ui.Settings2;
import app.ui.WelcomeDialogFragment;
import lc.st.duration.DailySheetFragment;
import lc.st.duration.MonthlySheetFragment;
import lc.st.duration.WeeklySheetFragment;
import lc.st.pro.AppTestCase;
import lc.st.pro.starter.Tymr;
import lc.st.statistics.DailyStatisticsFragment;
import lc.st.statistics.MonthlyStatisticsFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: home with drawer, drawer entries, period lists, start dialogs, licence check. */
public class StarterActivityTest extends AppTestCase {

    /** Two projects of the user's own, made as the project editor makes them (ProjectActivity.save). */
    static Project[] seed() {
        // the repository's events reach the screens through AsyncTasks: run them as they are sent
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The repository is a shared instance, so state left from an earlier test is still there
        // when this runs.
        Context app = RuntimeEnvironment.getApplication();
        WorkRepository repo = WorkRepository.getInstance(app);
        // A work still running in the repository is stopped first, so every test starts with no
        // current work.
        if (repo.state.hasCurrentWork()) {
            repo.autoStop();
        }
        // The first project gets two new activities (id -1) and the second gets none, so tests can
        // tell the activity-chooser path from the direct start.
        Project acme = repo.callOnExecutor(new ProjectCreateTask(repo, "Acme", 0xff3f51b5,
                Arrays.asList(new Activity(-1, "Design", null), new Activity(-1, "Review", null))));
        Project beta = repo.callOnExecutor(new ProjectCreateTask(repo, "Beta", 0xff4caf50, null));
        // Flushes the queued project writes, so the returned projects and their ids are stored
        // before any test reads them.
        repo.flushPending();
        return new Project[] {acme, beta};
    }

    /** A returning user: no welcome dialog, no change log. */
    static void seen() {
        Settings2 settings = Settings2.getInstance(RuntimeEnvironment.getApplication());
        settings.setTutorialShown(true);
        // With Integer.MAX_VALUE stored as the last change-log version seen, no version is newer,
        // so the change log never shows.
        settings.setLastChangeLogVersion(Integer.MAX_VALUE);
    }

    static Tymr start() {
        // as on a phone: out of touch mode, focus in the time card would close the home screen's pane
        ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        // setup runs the activity through create, start and resume; idle then runs posted work
        // such as fragment transactions and dialogs.
        Tymr activity = Robolectric.buildActivity(Tymr.class).setup().get();
        idle();
        return activity;
    }

    /** Lets the drawer finish sliding, as drawing the screen would. */
    static void slideDrawer(StarterActivity activity) {
        // Sixty steps of 20 ms give 1.2 seconds of looper time. computeScroll is called at each
        // step because nothing draws the screen, and drawing is what would normally advance the
        // drawer's scroller.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.drawerLayout.computeScroll();
        }
    }

    static Fragment content(StarterActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(lc.st.pro.R.id.app_content_frame);
    }

    /** The first shown view of {@code type} under {@code root} whose text is {@code text}. */
    static <T extends TextView> T find(View root, Class<T> type, String text) {
        // Hidden views and everything under them are skipped. The text must match exactly, and the
        // search is depth first, so the first match in child order wins.
        if (root.getVisibility() == View.VISIBLE && type.isInstance(root)
                && ((TextView) root).getText().toString().equals(text)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void opensOnHomeScreenWithDrawer() {
        seed();
        seen();
        Tymr activity = start();
        assertTrue(content(activity) instanceof HomeFragment);
        View home = activity.getWindow().getDecorView();
        assertNotNull(find(home, ProjectButton.class, "Acme"));
        assertNotNull(find(home, ProjectButton.class, "Beta"));
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        // The drawer is expected to list eight entries.
        assertEquals(8, activity.drawerList.getCount());
        // Opens without animation, so the drawer is open at once; closing by Back animates, which
        // is why slideDrawer follows.
        activity.drawerLayout.openDrawer(activity.drawerList, false);
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerList));
        // With the drawer open, Back only closes it; the activity must not finish.
        activity.onBackPressed();
        slideDrawer(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerList));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void drawerEntriesShowTheirScreens() {
        seen();
        Tymr activity = start();
        // Starts at 1 because entry 0 is the home screen, which is already shown. Each click must
        // replace the content with that entry's fragment class, give it a view and mark the entry
        // checked.
        for (int i = 1; i < activity.menuEntries.size(); i++) {
            activity.drawerList.performItemClick(null, i, i);
            idle();
            Fragment shown = content(activity);
            assertEquals(activity.menuEntries.get(i).getFragmentClass(), shown.getClass());
            assertNotNull(shown.getView());
            assertEquals(i, activity.checkedIndex);
        }
        // The first Back returns from the last entry to home; a second Back on home finishes the
        // activity.
        activity.onBackPressed();
        idle();
        assertTrue(content(activity) instanceof HomeFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void periodListsSwitchDailyWeeklyMonthly() {
        seen();
        Tymr activity = start();
        ActionBar bar = activity.getSupportActionBar();
        // Drawer position 1 opens the daily sheet; navigation items 0, 1 and 2 switch to the
        // daily, weekly and monthly sheets.
        activity.drawerList.performItemClick(null, 1, 1);
        idle();
        assertEquals(DailySheetFragment.class, content(activity).getClass());
        bar.setSelectedNavigationItem(1);
        idle();
        assertEquals(WeeklySheetFragment.class, content(activity).getClass());
        bar.setSelectedNavigationItem(2);
        idle();
        assertEquals(MonthlySheetFragment.class, content(activity).getClass());
        assertEquals("monthly", Settings2.getInstance(activity).getCurrentPeriod());
        // statistics open on the stored period, and switch back to daily
        activity.drawerList.performItemClick(null, 2, 2);
        idle();
        assertEquals(MonthlyStatisticsFragment.class, content(activity).getClass());
        bar.setSelectedNavigationItem(0);
        idle();
        assertEquals(DailyStatisticsFragment.class, content(activity).getClass());
        assertEquals("daily", Settings2.getInstance(activity).getCurrentPeriod());
        // target times: weekdays, then by calendar day
        activity.drawerList.performItemClick(null, 5, 5);
        idle();
        assertEquals(TargetTimeFragment.class, content(activity).getClass());
        bar.setSelectedNavigationItem(1);
        idle();
        assertEquals(MonthTargetTimeFragment.class, content(activity).getClass());
        activity.drawerList.performItemClick(null, 0, 0);
        idle();
        assertEquals("Home", bar.getTitle());
    }

    @Test
    public void welcomeDialogAtFirstStartThenChangeLogOnlyForNewerVersion() {
        // Without seen(), this is a first start, so the welcome dialog is shown.
        Tymr first = start();
        // a new install's stored theme: light
        assertEquals(lc.st.pro.R.style.Swipetimes_Light, first.getThemeResId());
        DialogFragment welcome = (DialogFragment) first.getSupportFragmentManager().findFragmentByTag("dialog-fragment");
        assertTrue(welcome instanceof WelcomeDialogFragment);
        assertTrue(welcome.getDialog().isShowing());
        ((MaterialDialog) welcome.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        slideDrawer(first);
        assertFalse(welcome.getDialog() != null && welcome.getDialog().isShowing());
        assertTrue(content(first) instanceof HomeFragment);
        assertTrue(first.drawerLayout.isDrawerOpen(first.drawerList));
        assertTrue(Settings2.getInstance(first).getPrefs().getBoolean("tutorialShown", false));

        // A second start shows no dialog at all.
        assertNull(start().getSupportFragmentManager().findFragmentByTag("dialog-fragment"));

        // Storing -1 makes the last change-log version seen older than the current one, so the
        // next start shows the change log.
        Settings2.getInstance(first).setLastChangeLogVersion(-1);
        Fragment log = start().getSupportFragmentManager().findFragmentByTag("dialog-fragment");
        assertTrue(log instanceof ChangeLogDialogFragment);
    }

    @Test
    public void licenceCheckAtStartIsRefusedAndTheAppGoesOn() {
        seen();
        Tymr activity = start();
        boolean refused = false;
        // The refusal is seen only in the tracker's log lines: any entry carrying the Licensing
        // category and the Pirated action counts. The app must still stay on its home screen.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            refused |= item.msg.contains("&ec=Licensing") && item.msg.contains("&ea=Pirated");
        }
        assertTrue(refused);
        assertFalse(activity.isFinishing());
        assertTrue(content(activity) instanceof HomeFragment);
    }
}
