/*
 * Drives the backup screens end to end under Robolectric. chooseProvider starts the main activity
 * at a fixed time, dismisses the welcome dialog and taps a provider on the backups entry,
 * returning the intent that row would start. Each test builds the provider's activity from that
 * intent, links it or picks an account, then uses create, confirm and createRestoreDelete to make,
 * restore and delete backups, checking toasts, visible panels and the files in a temp folder or on
 * LocalDriveServer. The fields main, repo, drive and now are filled by chooseProvider and the
 * tests, so chooseProvider runs first in every test, and cleanUp resets shared state afterwards.
 */
package lc.st.backup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dropbox.client2.android.AuthActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.core.Project;
import app.core.Work;
import app.core.WorkRepository;
import app.starter.StarterActivity;
import lc.st.pro.AppTestCase;
import lc.st.pro.R;
import lc.st.pro.starter.Tymr;
import lc.st.stubs.LocalDriveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Backups through the drawer's backup screen, for the Dropbox stand-in folder and the local Drive server. */
public class BackupActivityTest extends AppTestCase {
    /**
     * A fresh folder per test, removed afterwards, so a storage preference pointed here starts
     * with no backups.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    StarterActivity main;
    WorkRepository repo;
    /**
     * Set only by the Drive tests and null otherwise, which is why cleanUp checks it before
     * stopping.
     */
    LocalDriveServer drive;
    /**
     * The fixed clock value from chooseProvider; notes, addWork and the backup times are all
     * measured from it.
     */
    long now;

    @After
    public void cleanUp() {
        // AuthActivity.result is static, so a link made in one test would otherwise carry into the
        // next and skip its sign-in step.
        AuthActivity.result = null;
        if (drive != null) {
            drive.stop();
        }
    }

    /** Starts the app at Wed 2024-03-13 12:00 and taps the provider's row on the backups screen. */
    Intent chooseProvider(int row) throws Exception {
        Calendar c = Calendar.getInstance();
        // Clearing first zeroes the seconds and milliseconds that getInstance takes from the real
        // clock, so now is exactly 12:00 and file names built from it repeat between runs.
        c.clear();
        c.set(2024, Calendar.MARCH, 13, 12, 0);
        now = c.getTimeInMillis();
        // The clock is set before the activity is built so the first start's data and dates use
        // the fixed time.
        setNow(now);
        main = Robolectric.buildActivity(Tymr.class).setup().get();
        idle();
        // The welcome dialog of the first start is found under the shared dialog tag; its negative
        // button closes it so the drawer can be used.
        DialogFragment welcome = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog-fragment");
        ((MaterialDialog) welcome.getDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        repo = WorkRepository.getInstance(main);
        // Drawer position 7 opens the backups screen; position and id are passed as the same
        // number.
        main.drawerList.performItemClick(null, 7, 7);
        idle();
        ListView providers = main.findViewById(R.id.backup_restore_cloud_provider_list);
        // Checking that row 1 is Google Drive pins the row numbers the tests use: 0 for Dropbox, 1
        // for Drive.
        assertEquals("Google Drive", ((TextView) providers.getAdapter().getView(1, null, providers)
                .findViewById(R.id.backup_restore_cloud_item_name)).getText().toString());
        providers.performItemClick(null, row, providers.getAdapter().getItemId(row));
        // The tap only records a start request in the shadow and builds no activity, so callers
        // create it from the returned intent.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void choosesProvider() throws Exception {
        assertEquals(DropboxActivity.class.getName(), chooseProvider(0).getComponent().getClassName());
        // chooseProvider already took the first start request from the shadow's queue, so the next
        // one is this second tap's.
        main.drawerList.performItemClick(null, 7, 7);
        ListView providers = main.findViewById(R.id.backup_restore_cloud_provider_list);
        providers.performItemClick(null, 1, providers.getAdapter().getItemId(1));
        assertEquals(GoogleDriveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    void setPref(String key, String value) {
        // commit, not apply, so the value is stored before the activity under test reads it.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString(key, value).commit();
    }

    List<String> notes() {
        List<String> notes = new ArrayList<>();
        // The window is the 24 hours (86400000 ms) before now; addWork's works, from now minus 5 h
        // to now minus 4 h, fall inside it.
        for (Work w : repo.getWorkList(now - 86400000L, now, null).works) {
            notes.add(w.details);
        }
        return notes;
    }

    void addWork(String note) {
        // Takes the first project and its first activity, so at least one of each must exist after
        // the first start.
        Project p = repo.loadProjects().get(0);
        // Id -1 marks a new work; with now at 12:00 it runs from 07:00 to 08:00.
        Work w = new Work(-1, p.id, p.name, p.activities.get(0).id, p.activities.get(0).name, now - 5 * 3600000L, now - 4 * 3600000L, note);
        w.tags = new ArrayList<>();
        repo.saveWork(w, null, true);
        // Pending saves are flushed so the work is in the database before a backup is made or the
        // list is read.
        repo.flushPending();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String toast() {
        // Reads the text view inside the latest toast's own layout, since the app's toasts use a
        // custom view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    void create(BackupActivity a, long time) throws Exception {
        // The clock is set before the tap, so the backup's timestamp and file name come from time.
        setNow(time);
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // performIdentifierAction returns false when no menu item handled the id, which would fail
        // here; runTasks then lets the background backup finish.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_backups_create, 0));
        runTasks();
    }

    static ListView list(BackupActivity a) {
        return a.findViewById(R.id.backups_list);
    }

    static void confirm(BackupActivity a) {
        // Presses the positive button of whatever dialog is under the shared tag; callers run idle
        // first so the fragment is attached.
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog-fragment");
        ((MaterialDialog) dialog.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * With the screen's list shown and empty: backs up "first" (older) and then "first" plus "second",
     * restores the older one, deletes the newer one.
     */
    void createRestoreDelete(BackupActivity a) throws Exception {
        addWork("first");
        // The two backups are one and two minutes after now, so their timestamps differ and the
        // order can be checked.
        create(a, now + 60000);
        assertEquals("Backup created", toast());
        addWork("second");
        create(a, now + 120000);
        ListView list = list(a);
        assertEquals(2, list.getAdapter().getCount());
        // Newest first.
        assertEquals(now + 120000, a.backupFiles.get(0).timestamp);
        assertEquals(now + 60000, a.backupFiles.get(1).timestamp);

        assertTrue(notes().contains("second"));
        // Row 1 is the older backup, holding only "first"; tapping it opens a confirmation before
        // anything is restored.
        list.getAdapter().getView(1, null, list).performClick();
        idle();
        confirm(a);
        runTasks();
        assertEquals("Backup restored", toast());
        assertTrue(notes().contains("first"));
        // The restore replaces the works, so the one added after that backup is gone.
        assertFalse(notes().contains("second"));

        // Row 0 is the newer backup; its delete button also asks for confirmation.
        list.getAdapter().getView(0, null, list).findViewById(R.id.text_with_details_delete).performClick();
        idle();
        confirm(a);
        runTasks();
        list = list(a);
        assertEquals(1, list.getAdapter().getCount());
        // Only the older backup, made at now plus one minute, is left.
        assertEquals(now + 60000, a.backupFiles.get(0).timestamp);
    }

    @Test
    public void dropboxBackupsAfterUnreachableFolder() throws Exception {
        // chooseProvider comes first because setPref uses main's preferences.
        Intent intent = chooseProvider(0);
        File folder = new File(tmp.getRoot(), "dropbox");
        // The preference names a folder that doesn't exist yet, which makes the first listing
        // fail.
        setPref("dropboxDir", folder.getPath());
        ActivityController<DropboxActivity> controller = Robolectric.buildActivity(DropboxActivity.class, intent).setup();
        DropboxActivity a = controller.get();
        // Not linked yet: the stand-in's sign-in screen links at once.
        Intent auth = shadowOf(a).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        Robolectric.buildActivity(AuthActivity.class, auth).setup();
        // Pausing and resuming mimics the return from sign-in, which is when the screen takes up
        // the link and starts listing.
        controller.pause().resume();
        runTasks();
        // The folder doesn't exist yet: the storage is unreachable.
        assertTrue(shown(a, R.id.backups_error));
        assertEquals("Network error, please try again.", toast());
        // Once the folder exists, retry repeats the listing, which now succeeds into the empty
        // panel.
        assertTrue(folder.mkdir());
        a.findViewById(R.id.error_retry_button).performClick();
        runTasks();
        assertTrue(shown(a, R.id.backups_no_data));

        createRestoreDelete(a);
        // After createRestoreDelete the folder holds only the older backup's file.
        String[] names = folder.list();
        assertEquals(1, names.length);
        // The name is the fixed prefix plus the activity's date format applied to the backup's
        // time.
        assertEquals("swipetimes-backup-" + a.dateFormat.format(now + 60000) + ".zip", names[0]);
        // A zip of the database.
        try (ZipFile zip = new ZipFile(new File(folder, names[0]))) {
            // The zip's first entry carries the name of the app's database.
            assertEquals("TymrProjects", zip.entries().nextElement().getName());
        }
    }

    /** Links the Dropbox stand-in (storage: the default folder) and shows the empty list. */
    DropboxActivity linkedDropbox() throws Exception {
        // No storage preference is set, so backups go to the default folder that the monthly-limit
        // test reads under getFilesDir.
        ActivityController<DropboxActivity> controller = Robolectric.buildActivity(DropboxActivity.class, chooseProvider(0)).setup();
        Robolectric.buildActivity(AuthActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup();
        controller.pause().resume();
        runTasks();
        return controller.get();
    }

    @Test
    public void freeVersionCreatesFiveBackupsAMonth() throws Exception {
        DropboxActivity a = linkedDropbox();
        for (int i = 1; i <= 5; i++) {
            // Five backups one second apart, all in the same month as now.
            create(a, now + i * 1000);
        }
        assertEquals(5, list(a).getAdapter().getCount());
        // The sixth in that month is refused: a BackupInfoDialog titled "Restricted feature"
        // appears and the folder still holds five files.
        create(a, now + 6000);
        DialogFragment info = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog-fragment");
        assertTrue(info instanceof BackupInfoDialog);
        assertEquals("Restricted feature", ((BackupInfoDialog) info).title);
        assertEquals(5, new File(a.getFilesDir(), "dropbox").list().length);
    }

    @Test
    public void googleDriveLoadsListAfterRecreationDuringLoad() throws Exception {
        Intent intent = chooseProvider(1);
        drive = new LocalDriveServer();
        // Points the activity at the local server so the listing and uploads go there.
        setPref("googleDriveRootUrl", drive.getRootUrl());
        ActivityController<GoogleDriveActivity> controller = Robolectric.buildActivity(GoogleDriveActivity.class, intent).setup();
        Intent chooser = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The account result arrives and starts a load, which the following recreate interrupts.
        shadowOf(controller.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
        // Turned while the list loads: the new screen loads it again.
        controller.recreate();
        runTasks();
        assertTrue(shown(controller.get(), R.id.backups_no_data));
    }

    @Test
    public void googleDriveBackupsAfterUnreachableServer() throws Exception {
        Intent intent = chooseProvider(1);
        drive = new LocalDriveServer();
        setPref("googleDriveRootUrl", drive.getRootUrl());
        // A Google-type account is registered in the shadow AccountManager, so the chooser has an
        // account to offer.
        shadowOf(AccountManager.get(main)).addAccount(new Account("me@example.com", "com.google"));
        GoogleDriveActivity a = Robolectric.buildActivity(GoogleDriveActivity.class, intent).setup().get();
        // No account yet: the chooser opens; cancelling it shows the error panel, whose retry opens it again.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // The chooser is started for a result with the Google Play services account-choice action.
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", chooser.getAction());
        shadowOf(a).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(shown(a, R.id.backups_error));
        a.findViewById(R.id.error_retry_button).performClick();
        chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // The chosen account comes back under KEY_ACCOUNT_NAME; runTasks then lists the
        // still-empty server.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
        runTasks();
        assertTrue(shown(a, R.id.backups_no_data));

        // The server is unreachable: the upload fails and nothing is stored; once back, the list reloads.
        drive.stop();
        addWork("lost");
        // Made at now, before the later backups' times, and it must leave no file behind.
        create(a, now);
        assertEquals("Network error, please try again.", toast());
        // With the server back and no file from the failed upload, the list starts empty as
        // createRestoreDelete needs.
        drive.start();
        createRestoreDelete(a);
        // Only the older backup is left on the server.
        assertEquals(1, drive.files.size());
        assertEquals("swipetimes-backup-" + a.dateFormat.format(now + 60000) + ".zip", drive.files.values().iterator().next().getTitle());
    }

    @Test
    public void googleDriveListsEveryPageOrShowsTheNetworkError() throws Exception {
        Intent intent = chooseProvider(1);
        drive = new LocalDriveServer();
        setPref("googleDriveRootUrl", drive.getRootUrl());
        // A stored account skips the chooser, so the first listing runs at once and fails against
        // the stopped server.
        setPref("googleDriveAccount", "me@example.com");
        drive.stop();
        GoogleDriveActivity a = Robolectric.buildActivity(GoogleDriveActivity.class, intent).setup().get();
        runTasks();
        assertTrue(shown(a, R.id.backups_error));
        assertFalse(shown(a, R.id.backups_no_data));

        // Three backups, two to a page.
        for (int i = 1; i <= 3; i++) {
            // Files titled one, two and three minutes before now, using the same name pattern as a
            // created backup.
            drive.files.put("b" + i, new com.google.api.services.drive.model.File().setId("b" + i)
                    .setTitle("swipetimes-backup-" + a.dateFormat.format(now - i * 60000) + ".zip"));
        }
        // With two files a page the three take two pages, so a count of 3 shows the list followed
        // the second page.
        drive.pageSize = 2;
        drive.start();
        a.findViewById(R.id.error_retry_button).performClick();
        runTasks();
        assertEquals(3, list(a).getAdapter().getCount());

        // A consent result without an account name keeps the known account and goes on uploading.
        a.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("consent", true));
        runTasks();
        assertFalse(shown(a, R.id.backups_error));
        assertEquals(4, drive.files.size());
    }
}
