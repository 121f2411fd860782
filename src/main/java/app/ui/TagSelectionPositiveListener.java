package app.ui;

final class TagSelectionPositiveListener extends com.a.a.h {

    TagSelectionPositiveListener(TagSelectionDialogFragment dialogfragment) {

        dialog = dialogfragment;
    }

    @Override
    public final void a(com.a.a.c_2 dialogInstance) {

        // Reports the checked tags before dismissing.
        dialog.onTagsSelected(dialog.getCheckedTags());
        dialogInstance.dismiss();
    }

    final TagSelectionDialogFragment dialog;
}
