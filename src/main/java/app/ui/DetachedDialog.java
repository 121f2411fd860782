/*
 * Builds a MaterialDialog from a Builder, then unhooks its root view from its parent so another
 * container can take it.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A dialog built from its Builder only for its view: the root view (title, custom view and
 * buttons) is taken out of the dialog's own window, so a DialogFragment can show it as its content.
 */
public final class DetachedDialog extends MaterialDialog {
    public final View view;
    public final View rootView;

    public DetachedDialog(final MaterialDialog.Builder builder) {
        super(builder);
        view = rootView = getView();
        // Android rejects adding a view that still has a parent; a root with no ViewGroup parent
        // is left alone.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Both lookups return the dialog's button view for the given action.
     */
    public View findButton(final DialogAction action) {
        return getActionButton(action);
    }

    public View findView(final DialogAction action) {
        return getActionButton(action);
    }
}
