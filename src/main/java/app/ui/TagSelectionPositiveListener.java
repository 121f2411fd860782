/*
 * Positive-button callback that passes the fragment's checked tags to onTagsSelected and then
 * dismisses the dialog.
 */
package app.ui;

final class TagSelectionPositiveListener extends com.afollestad.materialdialogs.MaterialDialog.ButtonCallback {

    TagSelectionPositiveListener(TagSelectionDialogFragment dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void onPositive(com.afollestad.materialdialogs.MaterialDialog dialogInstance) {

        dialog.onTagsSelected(dialog.getCheckedTags());
        dialogInstance.dismiss();
    }

    final TagSelectionDialogFragment dialog;
}
