package app.ui;

import app.starter.StarterActivity;

final class WelcomeDialogListener extends com.a.a.h {

    WelcomeDialogListener(WelcomeDialogFragment welcomedialogfragment) {

        dialog = welcomedialogfragment;
    }

    @Override
    public final void a(com.a.a.c_2 dialogInstance) {

        // The host activity must be a StarterActivity, or the cast below fails.
        dialogInstance.dismiss();
        AppUtil.trackFragmentEvent(dialog, "Welcome", "Tutorial start");
        ((StarterActivity)dialog.activity).startTutorial(false, true);
    }

    @Override
    public final void b(com.a.a.c_2 dialogInstance) {
        // Uses cancel rather than dismiss so that onCancel records the cancellation.
        dialogInstance.cancel();
    }

    final WelcomeDialogFragment dialog;
}
