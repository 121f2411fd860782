/*
 * Dialog button callback that asks AppUtil to start the banking activity from the stored activity
 * on the positive button; the negative button does nothing.
 */
package app.ui;

import android.app.Activity;

final class ActivityDialogListener extends com.afollestad.materialdialogs.MaterialDialog.ButtonCallback {

    ActivityDialogListener(Activity activity) {

        this.activity = activity;
    }

    @Override
    public final void onPositive(com.afollestad.materialdialogs.MaterialDialog dialogInstance) {

        AppUtil.startBankingActivity(activity);
    }

    @Override
    public final void onNegative(com.afollestad.materialdialogs.MaterialDialog dialogInstance) {
    }

    final Activity activity;
}
