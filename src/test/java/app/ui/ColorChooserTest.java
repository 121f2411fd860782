/*
 * Robolectric tests that check the colour patches tag screens draw: a swatch picked in the tag
 * colour chooser dialog must reach the host screen's patch, and each adapter row must show its own
 * tag's colour. Both tests read a patch's colour through patchColor rather than comparing
 * drawables.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.admin.TagActivity;
import app.core.Tag;
import lc.st.pro.AppTestCase;
import lc.st.pro.R;

import static org.junit.Assert.*;

/** The colour chooser dialog and the colour patches (AppUtil.setSolidBackgroundColor) it sets. */
public class ColorChooserTest extends AppTestCase {

    /**
     * Reads the colour from the solid layer of a layered background. A view whose background is
     * not a LayerDrawable with a GradientDrawable under solid_bg fails here with an exception
     * instead of a failed assertion.
     */
    private static int patchColor(View v) {
        LayerDrawable bg = (LayerDrawable) v.getBackground();
        return ((GradientDrawable) bg.findDrawableByLayerId(R.id.solid_bg)).getColor().getDefaultColor();
    }

    @Test
    public void swatchTapReachesTheHost() {
        TagActivity activity = Robolectric.buildActivity(TagActivity.class).setup().get();
        // The click goes to tag_tag_color, but the colour is checked on btn_color_color, so the
        // test covers the hand-over from the dialog to the host.
        activity.findViewById(R.id.tag_tag_color).performClick();
        idle();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        GridLayout grid = (GridLayout) d.getCustomView().findViewById(R.id.color_chooser_grid);
        int[] colors = activity.getResources().getIntArray(R.array.chooser_tag_colors);
        // The grid has one cell per entry of chooser_tag_colors, so grid child 2 must map to
        // colors[2].
        assertEquals(colors.length, grid.getChildCount());
        // Picking a swatch must both dismiss the dialog and repaint the host's patch.
        grid.getChildAt(2).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals(colors[2], patchColor(activity.findViewById(R.id.btn_color_color)));
    }

    @Test
    public void rowsKeepTheirOwnColours() {
        // Two tags with different colours. If both rows shared one mutable background drawable,
        // painting the blue row would also turn the red row's patch blue.
        final List<Tag> tags = Arrays.asList(new Tag(1, "red", 0xffff0000), new Tag(2, "blue", 0xff0000ff));
        // The anonymous subclass supplies a fixed list and no-op callbacks so the adapter needs no
        // repository.
        TagAdapter adapter = new TagAdapter(RuntimeEnvironment.getApplication(), false, false) {
            @Override protected List<Tag> getItems() { return tags; }
            @Override protected void onDelete(int position) { }
            @Override protected void onItemClick(int position) { }
        };
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // Passing a null convertView forces a new row for each position, so each patch has its own
        // background.
        View red = adapter.getView(0, null, parent);
        View blue = adapter.getView(1, null, parent);
        assertEquals(0xffff0000, patchColor(red.findViewById(R.id.color_checkbox_text_color)));
        assertEquals(0xff0000ff, patchColor(blue.findViewById(R.id.color_checkbox_text_color)));
    }
}
