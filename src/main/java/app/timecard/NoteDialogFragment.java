/*
 * Builds a themed dialog holding one text field for a work's note. After recreation the field is
 * filled from the saved state, and otherwise from noteText. The positive button goes to
 * NoteConfirmListener, which reads noteField and work back from this fragment. Focusing the field
 * asks the dialog window to show the keyboard.
 */
package app.timecard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.MaterialDialog;

import app.core.Work;
import app.ui.AppUtil;
import app.ui.SafeDialogFragment;
import lc.st.pro.R;

public final class NoteDialogFragment extends SafeDialogFragment {
    EditText noteField;
    String noteText;
    Work work;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final MaterialDialog.Builder builder = AppUtil.createThemedDialog(getActivity());
        builder.title(R.string.set_note);

        final FrameLayout view = (FrameLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_text_field, null);
        // The layout's first child is taken as the text field; the cast throws if another view
        // comes first.
        noteField = (EditText) view.getChildAt(0);
        noteField.setHint(R.string.set_note);
        if (savedInstanceState != null) {
            noteField.setText(savedInstanceState.getString("note"));
        } else {
            noteField.setText(noteText);
        }
        noteField.setCursorVisible(true);
        // Setting both selection ends to the text length puts the cursor after the existing note
        // instead of selecting it.
        noteField.setSelection(noteField.getText().length(), noteField.getText().length());

        builder.customView(view, false);
        builder.negativeText(R.string.cancel);
        builder.positiveText(R.string.done);
        builder.callback(new NoteConfirmListener(this));
        final MaterialDialog result = builder.build();
        noteField.setOnFocusChangeListener(new SoftInputFocusListener(this, result));
        return result;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Uses the same key that onCreateDialog reads, so unsaved edits survive the fragment being
        // recreated.
        outState.putString("note", noteField.getText().toString());
        super.onSaveInstanceState(outState);
    }
}
