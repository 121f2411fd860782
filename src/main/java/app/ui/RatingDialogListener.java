package app.ui;

import android.content.SharedPreferences;

final class RatingDialogListener extends com.a.a.h {
    final ChangeLogDialogFragment host;

    RatingDialogListener(ChangeLogDialogFragment changeLogDialogFragment) {
        host = changeLogDialogFragment;
    }

    @Override
    public final void b(com.a.a.c_2 dialog) {
        // Stores that rating was clicked before the dialog closes and the store opens.
        SharedPreferences.Editor editor = Settings2.getInstance(host.D).getEditor();
        editor.putBoolean("ratingClicked", true);
        // commit writes synchronously, so the flag is stored before leaving.
        editor.commit();
        dialog.dismiss();
        AppUtil.openPlayStore(host.D, true);
    }
}
