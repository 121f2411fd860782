/*
 * Starts the Tymr activity and checks the dialog fragment it shows under the tag
 * "dialog-fragment". On a first run this is the welcome dialog: its positive button opens the
 * drawer as a tutorial and its negative button just closes it. After a version change it is the
 * change log, whose rows link out and whose negative button opens the store. Each test also checks
 * the Settings2 preference that records the dialog as seen, then starts a second activity to check
 * nothing shows again.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.core.WorkRepository;
import lc.st.pro.AppTestCase;
import lc.st.pro.R;
import lc.st.pro.starter.Tymr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The first-run welcome dialog and the change log that StarterActivity shows at start. */
public class StartDialogsTest extends AppTestCase {

    /**
     * setup() runs the activity through create, start and resume, then idle lets the start
     * dialog's fragment commit.
     */
    private static Tymr start() {
        Tymr activity = Robolectric.buildActivity(Tymr.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns null when the activity added no start dialog.
     */
    private static Fragment startDialog(Tymr activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("dialog-fragment");
    }

    private static MaterialDialog dialog(Fragment f) {
        return (MaterialDialog) ((DialogFragment) f).getDialog();
    }

    /**
     * Reads the flag straight from shared preferences with a default of false, so an unset key
     * counts as not yet done.
     */
    private static boolean pref(String key) {
        return Settings2.getInstance(RuntimeEnvironment.getApplication()).getPrefs().getBoolean(key, false);
    }

    /** A finger's tap on a list row. */
    private static void tap(ListView list, int position) {
        // getChildAt indexes visible children only, so the adapter position is shifted by the
        // first visible position. A row that is not visible gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // A down and an up at the row's centre let ListView's own touch handling perform the item
        // click.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // ListView runs the click from posted, delayed callbacks, so advancing the main looper one
        // second lets them run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void welcomeStartsTheTutorial() {
        Tymr activity = start();
        Fragment welcome = startDialog(activity);
        assertTrue(welcome instanceof WelcomeDialogFragment);
        MaterialDialog d = dialog(welcome);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        // Forty 50 ms steps cover two seconds. Calling computeScroll steps the drawer's settle
        // animation, which otherwise waits for drawing frames that never come here.
        for (int i = 0; i < 40; i++) { // frames of the drawer's slide
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.drawerLayout.computeScroll();
        }
        assertTrue("the tutorial opens the drawer", activity.drawerLayout.isDrawerOpen(activity.drawerList));
        assertFalse(d.isShowing());
        assertTrue(pref("tutorialShown"));
    }

    @Test
    public void welcomeStartPlayingShowsNothingAgain() {
        Tymr activity = start();
        MaterialDialog welcome = dialog(startDialog(activity));
        // The negative button closes the dialog without the tutorial but still marks
        // tutorialShown.
        welcome.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertFalse(welcome.isShowing());
        assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerList));
        assertTrue(pref("tutorialShown"));
        // The next start shows neither the welcome nor the change log of this version.
        assertNull(startDialog(start()));
    }

    @Test
    public void changeLogOfANewVersion() throws Exception {
        WorkRepository.getInstance(RuntimeEnvironment.getApplication()); // not the first run
        Settings2 settings = Settings2.getInstance(RuntimeEnvironment.getApplication());
        settings.setTutorialShown(true);
        // Stored version 0 is older than the change log's 1.0 entry, so start shows the change log
        // and stores 1.
        settings.setLastChangeLogVersion(0);
        Tymr activity = start();
        Fragment f = startDialog(activity);
        assertTrue(f instanceof ChangeLogDialogFragment);
        // The version is recorded as soon as the dialog shows, before any button is pressed.
        assertEquals(1, settings.getPrefs().getInt("lastChangeLogVersion", 0));
        MaterialDialog d = dialog(f);
        assertEquals(activity.getString(R.string.title_change_log, "1.0"), d.getTitleView().getText().toString());

        ListView list = (ListView) d.getCustomView();
        // List child 1 holds the row for version 1.0, and tapping it must open the app's store
        // page as an ACTION_VIEW link.
        TextView version = (TextView) list.getChildAt(1).findViewById(R.id.change_log_version);
        assertEquals("1.0", version.getText().toString());
        tap(list, 1);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=lc.st.pro"), link.getData());

        // The negative button is the rating action: it sets ratingClicked, opens
        // play_store_url_free and dismisses the dialog.
        d.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertTrue(pref("ratingClicked"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.play_store_url_free)), store.getData());
        assertFalse(d.isShowing());

        // Seen once: the next start shows no change log.
        assertNull(startDialog(start()));
    }
}
