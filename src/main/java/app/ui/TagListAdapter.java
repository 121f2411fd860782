/*
 * Tag adapter that keeps no selection itself: check boxes mirror the dialog's ListView checked
 * state, a tap toggles it, and delete does nothing.
 */
package app.ui;

import android.content.Context;
import android.widget.CheckBox;

final class TagListAdapter extends TagAdapter {

    TagListAdapter(TagSelectionDialogFragment dialog, Context context) {

        // Passes hideCheckBox true and deletable false.
        super(context, true, false);
        this.dialog = dialog;
    }

    @Override
    protected final void onBindCheckBox(CheckBox checkbox, int i) {

        AppUtil.setCheckedIfChanged(checkbox, dialog.tagList.isItemChecked(i));
    }

    @Override
    protected final void onDelete(int i) {
    }

    @Override
    protected final void onItemClick(int i) {

        dialog.tagList.setItemChecked(i, !dialog.tagList.isItemChecked(i));
    }

    final TagSelectionDialogFragment dialog;
}
