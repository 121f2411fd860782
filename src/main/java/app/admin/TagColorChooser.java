/*
 * Color chooser preset with the tag-color title and the tag color palette array.
 */
package app.admin;

import app.ui.ColorChooserFragment;
import lc.st.pro.R;

public final class TagColorChooser extends ColorChooserFragment {
    public TagColorChooser() {
        titleRes = R.string.set_tag_color;
        colorArrayRes = R.array.chooser_tag_colors;
    }
}
