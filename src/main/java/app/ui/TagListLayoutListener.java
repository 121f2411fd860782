/*
 * Waits for a layout pass in which the tag list has rows, then detaches itself and asks
 * TagSelectionDialogFragment to scroll to the first selected tag.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

/** The first time the tag list is laid out with rows, scrolls it to the first selected tag. */
final class TagListLayoutListener implements View.OnLayoutChangeListener {
    final TagSelectionDialogFragment dialog;

    TagListLayoutListener(TagSelectionDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Rows are needed for the scroll offset, so it waits for a layout that has them.
        if (((ViewGroup) v).getChildCount() > 0) {
            // It is removed first, so no later layout, including one the scroll triggers, scrolls
            // again.
            v.removeOnLayoutChangeListener(this);
            TagSelectionDialogFragment.scrollToFirstSelectedTag(dialog);
        }
    }
}
