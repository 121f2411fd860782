/*
 * Drives the project editor's add button to check the free version's limit on activities. Seven
 * clicks must each add a row with no dialog. The eighth must show the restricted-feature dialog
 * and add nothing, and that dialog's positive button must open BankingActivity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.admin.ProjectActivity;
import app.banking.BankingActivity;
import lc.st.pro.AppTestCase;
import lc.st.pro.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The free version's limit (feature 83) as the project editor meets it when adding activities. */
public class FreeLimitTest extends AppTestCase {

    @Test
    public void eighthActivityOpensTheStore() {
        ProjectActivity activity = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        idle();
        View add = activity.findViewById(R.id.project_add_activity_button);
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.project_layout);
        // The editor may already hold rows, so counts are measured against this baseline.
        int before = rows.getChildCount();
        for (int i = 0; i < 7; i++) {
            add.performClick();
        }
        // No dialog has been shown in this test yet, so null means none of the first seven clicks
        // hit the limit.
        assertNull("seven activities are free", ShadowDialog.getLatestDialog());
        assertEquals(before + 7, rows.getChildCount());

        add.performClick();
        idle();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(activity.getString(R.string.restricted_feature), d.getTitleView().getText().toString());
        // The count is unchanged from the seventh click, so the eighth click added no row.
        assertEquals("the limit stays in force", before + 7, rows.getChildCount());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button starts the next activity, which the shadow records in place of
        // really launching it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BankingActivity.class.getName(), next.getComponent().getClassName());
    }
}
