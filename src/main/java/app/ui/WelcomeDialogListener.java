/*
 * Welcome dialog buttons: positive dismisses, logs a tutorial start and starts the tutorial on the
 * host, which must be a StarterActivity for the cast to work; negative cancels.
 */
package app.ui;

import app.starter.StarterActivity;

final class WelcomeDialogListener extends com.afollestad.materialdialogs.MaterialDialog.ButtonCallback {

    WelcomeDialogListener(WelcomeDialogFragment dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void onPositive(com.afollestad.materialdialogs.MaterialDialog dialogInstance) {

        dialogInstance.dismiss();
        AppUtil.trackFragmentEvent(dialog, "Welcome", "Tutorial start");
        ((StarterActivity)dialog.getActivity()).startTutorial(false, true);
    }

    @Override
    public final void onNegative(com.afollestad.materialdialogs.MaterialDialog dialogInstance) {
        // cancel rather than dismiss, so the fragment's onCancel logs this choice like a back
        // press.
        dialogInstance.cancel();
    }

    final WelcomeDialogFragment dialog;
}
