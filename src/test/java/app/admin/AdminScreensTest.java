/*
 * Robolectric tests that drive the admin screens through the real main activity. They open drawer
 * entries, press toolbar items, fill in editor activities and answer their dialogs, then check
 * both the visible texts and what the repository and Settings2 hold. The helpers share state in
 * fields: open builds the main activity once per test, started records the pending result request
 * and the editor's controller, and backToMain replays that request into the main activity. So
 * started must come before backToMain, and most helpers call idle so that posted work runs before
 * the next assertion.
 */
package app.admin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.core.Activity;
import app.core.Project;
import app.core.ProjectCreateTask;
import app.core.Tag;
import app.core.WorkRepository;
import app.ui.Settings2;
import lc.st.pro.AppTestCase;
import lc.st.pro.R;
import lc.st.pro.starter.Tymr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Projects, tags, target times and settings, driven as the app joins them: the main activity's
 * drawer, its menus and the editors started from the lists. "Stored" values are read back after
 * the repository's caches are dropped.
 */
public class AdminScreensTest extends AppTestCase {
    /**
     * These are drawer row positions; open passes each one both as the position and as the row id.
     */
    static final int HOME = 0, PROJECTS = 3, TAGS = 4, TARGET_TIMES = 5;
    ActivityController<Tymr> mainCtl;
    Tymr main;
    WorkRepository repo;
    /**
     * Set by started and read by backToMain, which replays its requestCode.
     */
    ShadowActivity.IntentForResult request;
    /**
     * The last editor built by started, kept so that a test can recreate it.
     */
    ActivityController<? extends android.app.Activity> editorCtl;

    /** Starts the main activity (first-run welcome closed) and shows drawer entry {@code entry}. */
    <T extends Fragment> T open(int entry, Class<T> type) {
        // Every other helper reads main or repo, so open has to be the first call in each test;
        // later calls reuse the same activity.
        if (main == null) {
            mainCtl = Robolectric.buildActivity(Tymr.class).setup();
            main = mainCtl.get();
            repo = WorkRepository.getInstance(main);
            // This press runs only when the activity is first built, so the welcome dialog never
            // lingers into a test.
            press(DialogAction.NEGATIVE);
        }
        // No row view is needed, so null is passed; the entry index also serves as the id.
        main.drawerList.performItemClick(null, entry, entry);
        idle();
        // Fragments are looked up by their class name as tag, so the cast fails at once if the
        // entry shows another type.
        return type.cast(main.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    void clickMenu(int id) {
        // performIdentifierAction returns false when nothing handles the id, so a missing menu
        // entry fails here instead of doing nothing.
        assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /** Builds the activity that {@code from} has just started for a result; the main one pauses. */
    <T extends android.app.Activity> T started(android.app.Activity from, Class<T> type) {
        // Pops the next start-for-result, so each call consumes exactly one request, and a second
        // call would see the following one.
        request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        if (from == main) {
            // Pausing the main activity copies a real switch between activities; backToMain
            // resumes it.
            mainCtl.pause();
        }
        // The intent is copied, so the editor gets the same component and extras without sharing
        // the recorded object.
        ActivityController<T> ctl = Robolectric.buildActivity(type, new Intent(request.intent)).setup();
        editorCtl = ctl;
        return ctl.get();
    }

    /** The finished editor's result goes back to the main activity, which resumes. */
    void backToMain(android.app.Activity child) {
        idle();
        // A successful save ends in finish, so an editor still open here fails the test.
        assertTrue(child.isFinishing());
        // The result is delivered by hand: the recorded request code, the child's result code, and
        // no data intent.
        shadowOf(main).callOnActivityResult(request.requestCode, shadowOf(child).getResultCode(), null);
        mainCtl.resume();
        idle();
    }

    static MaterialDialog dialog() {
        idle();
        // Only the most recent dialog is inspected, so the helpers always act on whichever dialog
        // opened last.
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that is already dismissed fails here, which catches presses aimed at a closed
        // dialog.
        assertTrue(d.isShowing());
        // Only MaterialDialogs pass this cast; the plain AlertDialog of a list preference is
        // handled in choose.
        return (MaterialDialog) d;
    }

    static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        idle();
    }

    /**
     * Unlike click, this does not idle, because setText runs any text watchers synchronously.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        // idle lets the handler's posted work, such as a new dialog, appear before the next step.
        root.findViewById(id).performClick();
        idle();
    }

    /** Scrolls a number picker to {@code value}, as a swipe does. */
    static void pick(int id, int value) {
        NumberPicker picker = (NumberPicker) dialog().getCustomView().findViewById(id);
        int old = picker.getValue();
        picker.setValue(value);
        // NumberPicker.setValue does not notify the change listener, so the listener is called by
        // hand with the old and new values.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /** Taps entry {@code index} in the dialog of the list preference at {@code position}. */
    static void choose(SettingsFragment settings, int position, int index) {
        // The position counts preference rows: the tests use 0 for first day, 1 for theme and 2
        // for duration format.
        settings.getPreferenceScreen().onItemClick(null, null, position, 0);
        // A list preference opens a plain AlertDialog, so dialog() with its MaterialDialog cast is
        // not used here.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(d).clickOnItem(index);
        d.dismiss(); // the tap posts this dismiss to the dialog's view, where Robolectric leaves it
        idle();
    }

    /** Lays out a list so that its rows exist as views. */
    static ListView layout(ListView list) {
        // Exact specs of 1000 by 4000 pixels make the list create row views for the items that
        // fit, which getChildAt then reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    static ListView list(Fragment f, int id) {
        return layout((ListView) f.getView().findViewById(id));
    }

    /** The visible texts below {@code view}, one per line. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // Invisible and gone views are skipped with their whole subtree, so hidden labels never
        // reach the comparisons.
        if (view.getVisibility() == View.VISIBLE) {
            // Empty TextViews add nothing, so a blank field leaves no empty line; buttons and
            // check boxes are TextViews and count too.
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                sb.append(((TextView) view).getText()).append('\n');
            }
            // Children are walked depth first in order, so the text follows the layout, e.g. a
            // weekday row gives "M\nMonday\n8H\n".
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    String home() {
        // This replaces the current fragment, so a caller holding another fragment has to reopen
        // it afterwards.
        open(HOME, Fragment.class);
        return texts(main.findViewById(R.id.app_content_frame));
    }

    Project storedProject(long id) {
        // Dropping the cache first makes getProject read what was stored, not an object this test
        // already holds.
        repo.clearProjects();
        return repo.getProject(id);
    }

    Project createProject(String name, String... activities) {
        ArrayList<Activity> list = new ArrayList<>();
        for (String a : activities) {
            list.add(new Activity(-1, a, null));
        }
        // The task's result is returned from the executor call, so the project can be used as soon
        // as this returns.
        return repo.callOnExecutor(new ProjectCreateTask(repo, name, 0xff336699, list));
    }

    static String names(Iterable<?> items) {
        StringBuilder sb = new StringBuilder();
        for (Object o : items) {
            // Tags print by name and anything else by toString, each followed by a semicolon, e.g.
            // "Build;Design;"; an empty list gives "".
            sb.append(o instanceof Tag ? ((Tag) o).name : o).append(';');
        }
        return sb.toString();
    }

    @Test
    public void addProjectWithActivitiesColourAndTags() {
        ProjectsFragment projects = open(PROJECTS, ProjectsFragment.class);
        clickMenu(R.id.menu_projects_add);
        ProjectActivity editor = started(main, ProjectActivity.class);
        View root = editor.getWindow().getDecorView();
        type(root, R.id.project_project_name, "Alpha");
        click(root, R.id.project_add_activity_button);
        click(root, R.id.project_add_activity_button);
        type(editor.activityLayouts.get(0), R.id.project_activity_name, "Design");
        type(editor.activityLayouts.get(1), R.id.project_activity_name, "Build");
        click(editor.activityLayouts.get(0), R.id.project_activity_automatic_tags);
        // The tag dialog lists tags in name order, so row 0 is "Private stuff" and row 1 is
        // "Work", as the stored names show.
        layout((ListView) dialog().getCustomView().findViewById(R.id.tags_dialog_list)).getChildAt(0).performClick();
        press(DialogAction.POSITIVE);
        click(root, R.id.project_project_color);
        ((ViewGroup) dialog().getCustomView().findViewById(R.id.color_chooser_grid)).getChildAt(3).performClick();
        // A raw performClick skips the idle in click, so it is run here.
        idle();
        click(root, R.id.project_project_automatic_tags);
        layout((ListView) dialog().getCustomView().findViewById(R.id.tags_dialog_list)).getChildAt(1).performClick();
        press(DialogAction.POSITIVE);
        click(root, R.id.save_cancel_bar_save);
        backToMain(editor);

        String list = texts(list(projects, R.id.projects_list));
        // The row shows the name over an activity count: "2 activities" here, and "1 activity" in
        // the edit test.
        assertTrue(list, list.contains("Alpha\n2 activities"));
        // Once a user project exists, the demo info panel is gone.
        assertEquals(View.GONE, projects.getView().findViewById(R.id.projects_demo_info).getVisibility());
        Project stored = storedProject(repo.findProjectByName("Alpha").id);
        // Activities come back sorted by name, so "Build" precedes "Design" although Design was
        // typed first; hence get(1) is Design, the row that got the tag.
        assertEquals("Build;Design;", names(stored.activities));
        assertEquals("Private stuff;", names(stored.activities.get(1).tags));
        // Grid child 3 gives the colour at index 3 of the chooser array.
        assertEquals(editor.getResources().getIntArray(R.array.chooser_project_colors)[3], stored.colour);
        assertEquals("Work;", names(stored.tags));
        // home() swaps out the projects fragment, so it comes last.
        assertTrue(home().contains("Alpha"));
    }

    @Test
    public void editAndArchiveProject() {
        ProjectsFragment projects = open(PROJECTS, ProjectsFragment.class);
        Project p = createProject("Beta", "One", "Two");
        assertTrue(home().contains("Beta"));
        // Reopened because home() replaced the fragment that the first open returned.
        projects = open(PROJECTS, ProjectsFragment.class);
        // User projects are listed before the demo ones, so row 0 is Beta.
        list(projects, R.id.projects_list).getChildAt(0).performClick();
        ProjectActivity editor = started(main, ProjectActivity.class);
        View root = editor.getWindow().getDecorView();
        assertEquals("Beta", editor.nameEdit.getText().toString());
        type(root, R.id.project_project_name, "Beta 2");
        ((CheckBox) root.findViewById(R.id.project_archived)).setChecked(true);
        // Deleting row 0 removes "One"; the former second row moves up, so index 0 now holds
        // "Two", which becomes "Two b".
        click(editor.activityLayouts.get(0), R.id.project_activity_delete);
        type(editor.activityLayouts.get(0), R.id.project_activity_name, "Two b");
        click(root, R.id.save_cancel_bar_save);
        backToMain(editor);

        assertTrue(texts(list(projects, R.id.projects_list)).contains("Beta 2\n1 activity"));
        Project stored = storedProject(p.id);
        assertEquals("Beta 2", stored.name);
        assertTrue(stored.archived);
        assertEquals("Two b;", names(stored.activities));
        // An archived project leaves the home screen but stays in the projects list under its new
        // name.
        assertFalse(home().contains("Beta"));
    }

    @Test
    public void emptyProjectNameIsRefused() {
        open(PROJECTS, ProjectsFragment.class);
        clickMenu(R.id.menu_projects_add);
        ProjectActivity editor = started(main, ProjectActivity.class);
        // Two spaces count as an empty name.
        type(editor.getWindow().getDecorView(), R.id.project_project_name, "  ");
        click(editor.getWindow().getDecorView(), R.id.save_cancel_bar_save);
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.project_name_empty), editor.nameEdit.getError().toString());
        repo.clearProjects();
        // Only the two demo projects remain, so nothing was saved.
        assertEquals(2, repo.loadProjects().size());
    }

    @Test
    public void deleteProjectStopsItsRunningWork() throws Exception {
        // A fixed clock lets the stop time be checked exactly.
        setNow(1_700_000_000_000L);
        ProjectsFragment projects = open(PROJECTS, ProjectsFragment.class);
        Project p = createProject("Gamma");
        repo.startWork(p.id, -1);
        // flushPending runs the repository's queued work, so the state below reflects the start.
        repo.flushPending();
        long workId = repo.state.getActiveWorkId();
        assertTrue(repo.state.isProjectTracked(p.id));
        // Ten minutes later, 600,000 ms on, which the deletion has to record as the work's stop
        // time.
        setNow(1_700_000_600_000L);
        projects.refreshProjects();
        ListView rows = list(projects, R.id.projects_list);
        // The whole row text is the name and the count, each ending in a newline.
        assertEquals("Gamma\n0 activities\n", texts(rows.getChildAt(0)));
        click(rows.getChildAt(0), R.id.color_checkbox_text_delete);
        // The confirmation dialog names the project it is about to delete.
        assertTrue(texts(dialog().getView()).contains("Gamma"));
        press(DialogAction.POSITIVE);
        repo.flushPending();

        assertFalse(repo.state.hasCurrentWork());
        // The work is kept and stopped at the current time, while the project itself is gone.
        assertEquals(1_700_000_600_000L, repo.getWork(workId).stop);
        assertNull(storedProject(p.id));
        assertFalse(texts(list(projects, R.id.projects_list)).contains("Gamma"));
    }

    /** The activities' limit, met in the project editor, is proved by app.ui.FreeLimitTest. */
    @Test
    public void freeProjectLimitOffersTheStore() {
        open(PROJECTS, ProjectsFragment.class);
        // Six created projects leave room for one more; the demo projects are not counted toward
        // this.
        for (int i = 0; i < 6; i++) {
            createProject("P" + i);
        }
        clickMenu(R.id.menu_projects_add); // the 7th project may still be added
        // This get consumes the editor start, so the later peek sees only what the second press
        // started.
        assertEquals(ProjectActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        createProject("P6");
        clickMenu(R.id.menu_projects_add);
        // With 7 user projects, the add item starts nothing and shows the limit dialog instead.
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
        String text = texts(dialog().getView());
        assertTrue(text, text.contains(main.getString(R.string.free_version_project_details, 7)));
        press(DialogAction.POSITIVE);
        assertEquals("app.banking.BankingActivity", shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void addRenameAndDeleteTag() {
        TagListFragment tags = open(TAGS, TagListFragment.class);
        // Two seeded tags exist at the start, listed in name order.
        assertEquals("Private stuff\nWork\n", texts(list(tags, R.id.tags_list)));
        clickMenu(R.id.menu_tags_add);
        TagActivity editor = started(main, TagActivity.class);
        View root = editor.getWindow().getDecorView();
        // Saving with an empty name shows the empty-name error on the field.
        click(root, R.id.save_cancel_bar_save);
        assertEquals(editor.getString(R.string.tag_name_empty), editor.nameEdit.getError().toString());
        // A padded, lower-case "work" clashes with "Work", so names are compared trimmed and
        // without regard to case.
        type(root, R.id.tag_tag_name, " work ");
        click(root, R.id.save_cancel_bar_save);
        assertEquals(editor.getString(R.string.tag_already_exists), editor.nameEdit.getError().toString());
        assertFalse(editor.isFinishing());
        type(root, R.id.tag_tag_name, "Client");
        click(root, R.id.save_cancel_bar_save);
        backToMain(editor);
        assertEquals("Client\nPrivate stuff\nWork\n", texts(list(tags, R.id.tags_list)));
        // The cache is dropped so findTagByName sees the saved tag; its id then follows the tag
        // through the rename and the delete.
        repo.clearTags();
        Tag client = repo.findTagByName("Client");

        list(tags, R.id.tags_list).getChildAt(0).performClick();
        editor = started(main, TagActivity.class);
        assertEquals("Client", editor.nameEdit.getText().toString());
        type(editor.getWindow().getDecorView(), R.id.tag_tag_name, "Zulu");
        click(editor.getWindow().getDecorView(), R.id.save_cancel_bar_save);
        backToMain(editor);
        // Renamed to Zulu, the tag moves from the first row to the last, which confirms the name
        // sort.
        assertEquals("Private stuff\nWork\nZulu\n", texts(list(tags, R.id.tags_list)));
        repo.clearTags();
        assertEquals("Zulu", repo.getTag(client.id).name);

        // After the sort, row 2 is Zulu.
        click(list(tags, R.id.tags_list).getChildAt(2), R.id.color_checkbox_text_delete);
        press(DialogAction.POSITIVE);
        assertEquals("Private stuff\nWork\n", texts(list(tags, R.id.tags_list)));
        repo.clearTags();
        assertNull(repo.getTag(client.id));
    }

    @Test
    public void setWeekdayTargetTimes() {
        TargetTimeFragment weekdays = open(TARGET_TIMES, TargetTimeFragment.class);
        // Row 0 comes before Monday, so child 1 is Monday and child 6 is Saturday.
        ListView rows = layout(weekdays.listView);
        assertEquals("M\nMonday\n8H\n", texts(rows.getChildAt(1)));
        rows.getChildAt(1).performClick();
        rows.getChildAt(2).performClick();
        rows.getChildAt(2).performClick(); // unchecked again
        rows.getChildAt(6).performClick();
        idle();
        // The action mode title counts the checked rows: Monday and Saturday.
        assertEquals("2 days selected", weekdays.actionMode.getTitle().toString());
        weekdays.actionMode.getMenu().performIdentifierAction(R.id.menu_edit_target_time, 0);
        pick(R.id.workload_hours_picker, 6);
        // Hours value 6 gives 6 h, and minutes value 6 gives 30 minutes, as the asserted 6 *
        // 3,600,000 + 30 * 60,000 ms shows.
        pick(R.id.workload_minutes_picker, 6);
        press(DialogAction.POSITIVE);

        // Confirming the dialog ends the action mode.
        assertNull(weekdays.actionMode);
        Settings2 settings = Settings2.getInstance(main);
        // Workloads are keyed by Calendar day numbers: Monday is 2 and Saturday is 7, while
        // Tuesday (3) keeps the 8 h default.
        assertEquals(6 * 3_600_000L + 30 * 60_000L, settings.getWorkload(2));
        assertEquals(6 * 3_600_000L + 30 * 60_000L, settings.getWorkload(7));
        assertEquals(8 * 3_600_000L, settings.getWorkload(3));
        rows = layout(weekdays.listView);
        // The expected label comes from TimeFormatter, so it follows whatever duration format is
        // set.
        String shown = new app.ui.TimeFormatter(main).formatDuration(6 * 3_600_000L + 30 * 60_000L) + "\n";
        assertEquals("M\nMonday\n" + shown, texts(rows.getChildAt(1)));
        assertEquals("S\nSaturday\n" + shown, texts(rows.getChildAt(6)));
    }

    @Test
    public void setAndResetTargetTimesOfAMonth() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the month loads as the page is made
        // A fixed clock makes findPageAtTime pick a known month.
        setNow(new GregorianCalendar(2026, 2, 10, 12, 0).getTimeInMillis());
        open(TARGET_TIMES, TargetTimeFragment.class);
        // Navigation item 1 switches the target-time screen to its month view.
        main.getSupportActionBar().setSelectedNavigationItem(1);
        idle();
        MonthTargetTimeFragment months = (MonthTargetTimeFragment) main.getSupportFragmentManager().findFragmentByTag(MonthTargetTimeFragment.class.getName());
        MonthTargetTimePage page = (MonthTargetTimePage) months.findPageAtTime();
        ListView rows = layout(page.itemList);
        assertEquals("10\nMon Mar 2\n8H\n", texts(rows.getChildAt(1)));
        rows.getChildAt(1).performClick();
        rows.getChildAt(2).performClick();
        rows.getChildAt(2).performClick(); // unchecked again
        rows.getChildAt(6).performClick();
        idle();
        page.actionMode.getMenu().performIdentifierAction(R.id.menu_edit_target_time, 0);
        pick(R.id.workload_hours_picker, 3);
        // Only the hours picker moves, so the checked days get 3 h.
        press(DialogAction.POSITIVE);
        // The month edit is written through the repository, so its queue is flushed before
        // reading.
        repo.flushPending();
        idle();

        long mon = new GregorianCalendar(2026, 2, 2).getTimeInMillis(), tue = mon + 86_400_000L;
        long sat = new GregorianCalendar(2026, 2, 7).getTimeInMillis();
        // getRate gives the target of a single day: the checked days report 3 h, while the
        // unchecked Tuesday keeps 8 h.
        assertEquals(3 * 3_600_000L, repo.getPeriodSummary(mon, sat).getRate(main, mon));
        assertEquals(3 * 3_600_000L, repo.getPeriodSummary(mon, sat).getRate(main, sat));
        assertEquals(8 * 3_600_000L, repo.getPeriodSummary(mon, sat).getRate(main, tue));
        assertEquals(8 * 3_600_000L, repo.getPeriodSummary(0, 0).getRate(main, 0)); // no 1 January 1970
        // The page is fetched again after the save and must have left selection mode.
        page = (MonthTargetTimePage) months.findPageAtTime();
        assertNull(page.actionMode);
        rows = layout(page.itemList);
        assertEquals("10\nSat Mar 7\n3H\n", texts(rows.getChildAt(6)));

        rows.getChildAt(6).performClick();
        idle();
        page.actionMode.getMenu().performIdentifierAction(R.id.menu_reset_target_time, 0);
        assertTrue(texts(dialog().getView()).contains(main.getString(R.string.confirm_reset_target_times)));
        press(DialogAction.POSITIVE);
        repo.flushPending();
        idle();
        // After the reset the day reports 0 rather than the 8 h default, and its row shows no
        // duration.
        assertEquals(0, repo.getPeriodSummary(mon, sat).getRate(main, sat));
        assertEquals(3 * 3_600_000L, repo.getPeriodSummary(mon, sat).getRate(main, mon));
        rows = layout(((MonthTargetTimePage) months.findPageAtTime()).itemList);
        assertEquals("10\nSat Mar 7\n", texts(rows.getChildAt(6)));
    }

    @Test
    public void changeFirstDayThemeAndDurationFormat() {
        open(TARGET_TIMES, TargetTimeFragment.class);
        clickMenu(R.id.menu_settings);
        SettingsActivity settings = started(main, SettingsActivity.class);
        SettingsFragment screen = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.settings_content);
        choose(screen, 0, 1); // Monday
        choose(screen, 2, 1); // decimal hours
        // The summaries update right after each choice, while the theme still reads Light.
        assertTrue(texts(screen.getView()).contains("Monday\nTheme\nLight\nDuration format\nDecimal hours\n"));
        choose(screen, 1, 0); // dark
        Settings2 prefs = Settings2.getInstance(main);
        // Monday is stored as 2, in Calendar numbering.
        assertEquals(2, prefs.getFirstDayOfWeek2());
        assertTrue(prefs.usesDecimalDuration());
        assertEquals(3, prefs.getTheme());
        // Choosing dark makes the settings activity start an activity for result with the "theme"
        // extra set to 2, while the stored theme reads 3.
        assertEquals(2, shadowOf(settings).getNextStartedActivityForResult().intent.getIntExtra("theme", -1));

        Tymr before = main;
        backToMain(settings);
        // A theme change recreates the main activity, so main is fetched again from the controller
        // and the old instance ends up destroyed.
        main = mainCtl.get();
        assertNotSame(before, main);
        assertTrue(before.isDestroyed());
        // The recreated activity applies the style of the chosen theme.
        assertEquals(R.style.Swipetimes, (int) shadowOf(main).callGetThemeResId());
        TargetTimeFragment weekdays = (TargetTimeFragment) main.getSupportFragmentManager()
                .findFragmentByTag(TargetTimeFragment.class.getName());
        ListView rows = layout(weekdays.listView);
        // With Monday as first day it moves to row 0, and the decimal format shows 8 h as "8.00H".
        assertEquals("M\nMonday\n" + "8.00H\n", texts(rows.getChildAt(0)));
    }

    // The rules the jobs rest on.

    @Test
    public void projectEditorKeepsReaddedActivitiesAndSkipsBlankRows() {
        ProjectsFragment projects = open(PROJECTS, ProjectsFragment.class);
        Project p = createProject("Delta", "One", "Two");
        projects.refreshProjects();
        list(projects, R.id.projects_list).getChildAt(0).performClick();
        ProjectActivity editor = started(main, ProjectActivity.class);
        View root = editor.getWindow().getDecorView();
        // The id of "One" is kept to show that re-adding that name reuses the same activity.
        long one = editor.activityLayouts.get(0).getActivity().id;
        click(editor.activityLayouts.get(0), R.id.project_activity_delete);
        type(editor.activityLayouts.get(0), R.id.project_activity_name, " "); // "Two" left blank
        click(root, R.id.project_add_activity_button);
        type(editor.activityLayouts.get(1), R.id.project_activity_name, "One");
        click(root, R.id.project_add_activity_button); // a blank new row
        click(root, R.id.save_cancel_bar_save);
        backToMain(editor);

        Project stored = storedProject(p.id);
        // A blank existing row keeps its stored name "Two", a blank new row adds nothing, and
        // "One" comes back.
        assertEquals("One;Two;", names(stored.activities));
        // The re-added "One" still has its original id.
        assertNotNull(stored.findActivity(one));
    }

    @Test
    public void editorsKeepTheirEditsAcrossRecreation() {
        open(PROJECTS, ProjectsFragment.class);
        clickMenu(R.id.menu_projects_add);
        ProjectActivity editor = started(main, ProjectActivity.class);
        type(editor.getWindow().getDecorView(), R.id.project_project_name, "Eps");
        click(editor.getWindow().getDecorView(), R.id.project_add_activity_button);
        type(editor.activityLayouts.get(0), R.id.project_activity_name, "Uno");
        // Sets the colour through the editor's callback rather than through the chooser dialog.
        editor.onPositionChanged(0xff00ff00);
        ((CheckBox) editor.findViewById(R.id.project_archived)).setChecked(true);
        // recreate goes through the save and restore of instance state; the name, the activity
        // row, the colour and the archived flag must survive it.
        editor = (ProjectActivity) editorCtl.recreate().get();
        assertEquals("Eps", editor.nameEdit.getText().toString());
        click(editor.getWindow().getDecorView(), R.id.project_add_activity_button); // a row added after the recreation
        type(editor.activityLayouts.get(1), R.id.project_activity_name, "Dos");
        click(editor.activityLayouts.get(1), R.id.project_activity_automatic_tags);
        layout((ListView) dialog().getCustomView().findViewById(R.id.tags_dialog_list)).getChildAt(0).performClick();
        press(DialogAction.POSITIVE);
        click(editor.getWindow().getDecorView(), R.id.save_cancel_bar_save);
        backToMain(editor);
        Project stored = storedProject(repo.findProjectByName("Eps").id);
        // Sorted by name, "Dos" comes first, so get(0) holds the tag chosen after the recreation.
        assertEquals("Dos;Uno;", names(stored.activities));
        assertEquals("Private stuff;", names(stored.activities.get(0).tags));
        // An activity that got no tags stores null, not an empty list.
        assertNull(stored.activities.get(1).tags);
        assertEquals(0xff00ff00, stored.colour);
        assertTrue(stored.archived);

        open(TAGS, TagListFragment.class);
        clickMenu(R.id.menu_tags_add);
        TagActivity tagEditor = started(main, TagActivity.class);
        type(tagEditor.getWindow().getDecorView(), R.id.tag_tag_name, "Zeta");
        tagEditor.onPositionChanged(0xff0000ff);
        // The tag editor must keep its colour across a recreation as well.
        tagEditor = (TagActivity) editorCtl.recreate().get();
        click(tagEditor.getWindow().getDecorView(), R.id.save_cancel_bar_save);
        backToMain(tagEditor);
        repo.clearTags();
        assertEquals(0xff0000ff, repo.findTagByName("Zeta").colour);
    }

    @Test
    public void onlyOwnProjectsAndTheTrackedOneAreTouchedByDelete() {
        ProjectsFragment projects = open(PROJECTS, ProjectsFragment.class);
        ListView rows = list(projects, R.id.projects_list);
        rows.getChildAt(0).performClick(); // the demo projects can't be opened or deleted
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
        // Demo rows hide their delete control.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.color_checkbox_text_delete).getVisibility());

        Project kept = createProject("Kept"), paused = createProject("Paused"), idle = createProject("Idle");
        repo.startWork(kept.id, -1);
        repo.flushPending();
        projects.refreshProjects();
        click(list(projects, R.id.projects_list).getChildAt(0), R.id.color_checkbox_text_delete); // Idle
        press(DialogAction.POSITIVE);
        repo.flushPending();
        assertNull(storedProject(idle.id));
        // Deleting an untracked project leaves the running work on Kept untouched.
        assertTrue(repo.state.isProjectTracked(kept.id));
        assertTrue(repo.state.hasCurrentWork());

        repo.startWork(paused.id, -1);
        // Toggling right after the start leaves the work on Paused paused, as asserted below.
        repo.toggleWork();
        repo.flushPending();
        assertTrue(repo.state.isPaused());
        click(list(projects, R.id.projects_list).getChildAt(1), R.id.color_checkbox_text_delete); // Paused
        press(DialogAction.POSITIVE);
        repo.flushPending();
        assertNull(storedProject(paused.id));
        // Deleting the paused project clears both the pause and the active project.
        assertFalse(repo.state.isPaused());
        assertFalse(repo.state.hasActiveProject());
    }

    @Test
    public void tagNamesStayUniqueButATagKeepsItsOwnName() {
        TagListFragment tags = open(TAGS, TagListFragment.class);
        long work = repo.findTagByName("Work").id;
        // Row 1 is Work, since row 0 is Private stuff.
        list(tags, R.id.tags_list).getChildAt(1).performClick();
        TagActivity editor = started(main, TagActivity.class);
        // Another tag's name, even in different case, is refused.
        type(editor.getWindow().getDecorView(), R.id.tag_tag_name, "private STUFF");
        click(editor.getWindow().getDecorView(), R.id.save_cancel_bar_save);
        assertFalse(editor.isFinishing());
        // The tag's own name in a new case and with a trailing space is accepted and stored
        // trimmed as "WORK".
        type(editor.getWindow().getDecorView(), R.id.tag_tag_name, "WORK ");
        click(editor.getWindow().getDecorView(), R.id.save_cancel_bar_save);
        backToMain(editor);
        repo.clearTags();
        assertEquals("WORK", repo.getTag(work).name);
        // There are still two tags, so the rename created nothing new.
        assertEquals(2, repo.loadTags().size());
    }

    @Test
    public void tagListShowsItsEmptyStateUntilATagIsAdded() {
        TagListFragment tags = open(TAGS, TagListFragment.class);
        for (int i = 0; i < 2; i++) {
            // Row 0 is deleted twice, which removes both seeded tags.
            click(list(tags, R.id.tags_list).getChildAt(0), R.id.color_checkbox_text_delete);
            press(DialogAction.POSITIVE);
        }
        // The fragment's only visible text is the empty message.
        assertEquals(main.getString(R.string.tags_empty) + "\n", texts(tags.getView()));
        clickMenu(R.id.menu_tags_add);
        TagActivity editor = started(main, TagActivity.class);
        type(editor.getWindow().getDecorView(), R.id.tag_tag_name, "New");
        click(editor.getWindow().getDecorView(), R.id.save_cancel_bar_save);
        backToMain(editor);
        assertEquals("New\n", texts(list(tags, R.id.tags_list)));
        // The empty-state view is hidden again once a tag exists.
        assertEquals(View.GONE, tags.getView().findViewById(R.id.tags_no_data).getVisibility());
    }

    @Test
    public void settingsWithoutThemeChangeKeepTheMainScreen() {
        open(HOME, Fragment.class);
        clickMenu(R.id.menu_settings);
        SettingsActivity settings = started(main, SettingsActivity.class);
        SettingsFragment screen = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.settings_content);
        choose(screen, 0, 2); // Tuesday
        assertTrue(texts(screen.getView()).contains("Tuesday"));
        // Picking an entry does not close settings; the home button does.
        assertFalse(settings.isFinishing());
        shadowOf(settings).clickMenuItem(android.R.id.home);
        Tymr before = main;
        backToMain(settings);
        // Without a theme change, the same main activity instance resumes.
        assertSame(before, mainCtl.get());
        assertFalse(before.isDestroyed());
        // Tuesday is stored as 3.
        assertEquals(3, Settings2.getInstance(main).getFirstDayOfWeek2());
    }
}
