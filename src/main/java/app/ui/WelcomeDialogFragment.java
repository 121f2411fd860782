package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import lc.st.pro.R;

public final class WelcomeDialogFragment extends SafeDialogFragment {

    @Override
    public final void b() {

        super.b();
        // Marks the tutorial as shown after the base handling runs.
        Settings2.getInstance(activity).setTutorialShown(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {

        com.a.a.g builder = new com.a.a.g(activity);
        builder.a(R.string.welcome)
                .d(R.string.welcome_details)
                .d()
                .e(R.string.start_tutorial)
                .f(R.string.start_playing)
                .a()
                .a(new WelcomeDialogListener(this));
        com.a.a.c_2 dialog = builder.e();
        // Outside touches are ignored. Back still cancels the dialog, which triggers onCancel
        // tracking.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {

        AppUtil.trackFragmentEvent(this, "Welcome", "Tutorial cancel");
    }
}
