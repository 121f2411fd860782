/*
 * Checks the calendar sync settings dialog, opened by starting SettingsActivity with the extra
 * "settings" set to "sync". openSyncSettings adds two accounts, takes the latest dialog, reaches
 * GoogleCalendarSyncComponent as the parent of the accounts view and clicks the second row of its
 * account list; done confirms the dialog and reads the summary of the automaticCalendarSync
 * preference. Without a purchase the automatic option stays disabled; the second test binds a
 * store that owns cloud_and_export first, which enables it.
 */
package lc.st.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.admin.SettingsActivity;
import app.banking.BankingFragmentTest;
import app.starter.StarterActivity;
import app.ui.Settings2;
import lc.st.pro.AppTestCase;
import lc.st.pro.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Calendar sync settings: the accounts to sync and automatic or manual sync. */
public class GoogleCalendarSyncPreferenceTest extends AppTestCase {
    /**
     * Must match the authority whose automatic sync flags the assertions read from
     * ContentResolver.
     */
    static final String AUTHORITY = "lc.st.pro.google.calendar.provider";
    final Application app = RuntimeEnvironment.getApplication();
    final Account ann = new Account("ann@example.com", "com.google");
    final Account bob = new Account("bob@example.com", "com.google");

    SettingsActivity settings;

    /** Opens the sync entry of the settings screen as the app's calendar dialogs do. */
    private GoogleCalendarSyncComponent openSyncSettings() {
        shadowOf(AccountManager.get(app)).addAccount(ann);
        shadowOf(AccountManager.get(app)).addAccount(bob);
        settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("settings", "sync")).setup().get();
        // Lets the activity show its dialog before ShadowDialog.getLatestDialog reads it.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The component is the parent of the view with id google_calendar_sync_accounts_accounts
        // inside that dialog.
        GoogleCalendarSyncComponent component = (GoogleCalendarSyncComponent) dialog.findViewById(R.id.google_calendar_sync_accounts_accounts).getParent();
        ListView list = component.accountList;
        // Both accounts added above are listed; clicking only the second row (index 1) selects one
        // account, hence "1 account" in the summaries.
        assertEquals(2, list.getCount());
        list.getChildAt(1).performClick();
        return component;
    }

    /** Taps Done; returns the summary the settings entry shows then. */
    private String done() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's click handling finish before the preference summary is read.
        idle();
        // The preference fragment is the one hosted in settings_content.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_content);
        return fragment.findPreference("automaticCalendarSync").getSummary().toString();
    }

    @Test
    public void freeVersionSyncsTheChosenAccountManually() {
        GoogleCalendarSyncComponent component = openSyncSettings();
        assertFalse(component.automaticRadio.isEnabled());
        assertEquals("Automatically (full version)", component.automaticRadio.getText().toString());
        assertEquals("1 account synced manually", done());

        // The account not clicked has automatic sync off at the ContentResolver.
        assertFalse(ContentResolver.getSyncAutomatically(ann, AUTHORITY));
        // In manual mode the chosen account still keeps ContentResolver's automatic flag; the app
        // setting isAutomaticCalendarSync is what stays false.
        assertTrue(ContentResolver.getSyncAutomatically(bob, AUTHORITY));
        assertFalse(Settings2.getInstance(app).isAutomaticCalendarSync());
    }

    @Test
    public void boughtCloudFeatureLetsChooseAutomaticSync() throws Exception {
        // The purchase comes only from the test's own store, restored at start.
        BankingFragmentTest.TestStore store = new BankingFragmentTest.TestStore();
        store.owned.add("cloud_and_export");
        BankingFragmentTest.bindStore(store);
        // Building StarterActivity and settling its billingHelper lets the store's owned purchase
        // be restored before the settings open.
        BankingFragmentTest.settle(Robolectric.buildActivity(StarterActivity.class).setup().get().billingHelper);
        assertFalse(Settings2.getInstance(app).getFeatures().contains(672));

        GoogleCalendarSyncComponent component = openSyncSettings();
        assertTrue(component.automaticRadio.isEnabled());
        assertEquals("Automatically", component.automaticRadio.getText().toString());
        // Automatic is chosen before Done, so the summary and the app setting both switch to
        // automatic.
        component.automaticRadio.performClick();
        assertEquals("1 account synced automatically", done());

        assertTrue(ContentResolver.getSyncAutomatically(bob, AUTHORITY));
        assertTrue(Settings2.getInstance(app).isAutomaticCalendarSync());
    }
}
