/*
 * Makes a view and its whole subtree non-focusable, and blocks descendant focus on every view
 * group on the way down; null input is ignored.
 */
package app.admin;

import android.view.View;
import android.view.ViewGroup;

public final class ViewFocusUtils {

    static void disableFocusRecursively(View view) {
        if (view == null) return;

        view.setFocusable(false);

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            group.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            for (int i = 0; i < group.getChildCount(); i++) {
                disableFocusRecursively(group.getChildAt(i));
            }
        }


    }
}
