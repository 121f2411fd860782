/*
 * When the note dialog's text field gains focus, sets the dialog window's soft input mode so the
 * keyboard is always shown; losing focus changes nothing.
 */
package app.timecard;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

final class SoftInputFocusListener implements View.OnFocusChangeListener {
    final NoteDialogFragment fragment;
    final Dialog dialog;

    SoftInputFocusListener(NoteDialogFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            );
        }
    }
}
