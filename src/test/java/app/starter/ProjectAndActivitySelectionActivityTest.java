/*
 * Exercises the widget's quick-start screen. open builds and sets up the activity, picker finds
 * its dialog fragment by tag and returns the dialog window's root view, and clickRow taps a list
 * row by its shown text. Tapping a project with activities leads on to its activity list, while a
 * project without activities starts work at once. In both cases the repository's pending writes
 * are flushed before the active ids are checked, and the activity is expected to be finishing.
 */
package app.starter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.core.Project;
import app.core.WorkRepository;
import lc.st.pro.AppTestCase;
import lc.st.pro.R;

import static app.starter.StarterActivityTest.find;
import static app.starter.StarterActivityTest.seed;
import static org.junit.Assert.*;

/** The quick start from the widget: pick a project and activity to start work; cancel closes it. */
public class ProjectAndActivitySelectionActivityTest extends AppTestCase {

    static ProjectAndActivitySelectionActivity open() {
        ProjectAndActivitySelectionActivity activity =
                Robolectric.buildActivity(ProjectAndActivitySelectionActivity.class).setup().get();
        // Lets the dialog fragment get added and shown before the tests look it up.
        idle();
        return activity;
    }

    static View picker(ProjectAndActivitySelectionActivity activity) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog-fragment");
        assertTrue(f instanceof WidgetStartFragment);
        return f.getDialog().getWindow().getDecorView();
    }

    /** Clicks the list row showing {@code text}. */
    static void clickRow(View root, String text) {
        View row = find(root, TextView.class, text);
        // The matched text view usually has no click listener of its own, so this walks up the
        // parents until it reaches the row that handles the click.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
    }

    @Test
    public void picksProjectAndActivityAndStartsWork() {
        Project[] own = seed();
        ProjectAndActivitySelectionActivity activity = open();
        View root = picker(activity);
        TextView title = find(root, TextView.class, activity.getString(R.string.start_tracking));
        // the chooser's text stands on a background of the same theme setting
        View frame = (View) root.findViewById(R.id.work_qualification_pager).getParent();
        int background = ((ColorDrawable) frame.getBackground()).getColor();
        assertTrue(Math.abs(Color.luminance(background) - Color.luminance(title.getCurrentTextColor())) > 0.4f);
        // The second row tapped is the first project's activity at index 1, which the assertions
        // below compare against.
        clickRow(root, "Acme");
        clickRow(root, "Review");
        WorkRepository repo = WorkRepository.getInstance(activity);
        // Starting work is queued in the repository; flushing it makes the new active ids readable
        // from its state.
        repo.flushPending();
        assertEquals(own[0].id, repo.state.getActiveProjectId());
        assertEquals(own[0].activities.get(1).id, repo.state.getActiveActivityId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void projectWithoutActivitiesStartsAtOnceAndCancelCloses() {
        Project[] own = seed();
        ProjectAndActivitySelectionActivity activity = open();
        clickRow(picker(activity), "Beta");
        WorkRepository repo = WorkRepository.getInstance(activity);
        repo.flushPending();
        assertEquals(own[1].id, repo.state.getActiveProjectId());
        // An active activity id of -1 shows that the project was started without any activity.
        assertEquals(-1L, repo.state.getActiveActivityId());
        assertTrue(activity.isFinishing());

        // Stops the running work so the second open starts with no active project; otherwise the
        // check after Cancel could not tell whether Cancel started anything.
        repo.autoStop();
        repo.flushPending();
        activity = open();
        find(picker(activity), TextView.class, activity.getString(R.string.cancel)).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(repo.state.hasActiveProject());
    }
}
