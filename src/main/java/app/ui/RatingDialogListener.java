/*
 * Handles the negative button of a rating dialog. It stores a ratingClicked flag of true in the
 * app preferences, dismisses the dialog and then opens the store page through
 * AppUtil.openPlayStore.
 */
package app.ui;

import android.content.SharedPreferences;

final class RatingDialogListener extends com.afollestad.materialdialogs.MaterialDialog.ButtonCallback {
    final ChangeLogDialogFragment host;

    RatingDialogListener(ChangeLogDialogFragment changeLogDialogFragment) {
        host = changeLogDialogFragment;
    }

    @Override
    public final void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
        SharedPreferences.Editor editor = Settings2.getInstance(host.getActivity()).getEditor();
        editor.putBoolean("ratingClicked", true);
        // commit writes synchronously, so the flag is persisted before the store page opens.
        editor.commit();
        dialog.dismiss();
        AppUtil.openPlayStore(host.getActivity(), true);
    }
}
