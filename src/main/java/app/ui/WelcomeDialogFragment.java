/*
 * Welcome dialog offering to start the tutorial or start playing, with its buttons handled by
 * WelcomeDialogListener. The tutorial is recorded as shown once the dialog starts, whichever
 * choice follows.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;

import lc.st.pro.R;

public final class WelcomeDialogFragment extends SafeDialogFragment {

    @Override
    public final void onStart() {

        super.onStart();
        Settings2.getInstance(getActivity()).setTutorialShown(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.welcome)
                .content(R.string.welcome_details)
                .stackingBehavior(StackingBehavior.ALWAYS)
                .positiveText(R.string.start_tutorial)
                .negativeText(R.string.start_playing)
                .autoDismiss(false)
                .callback(new WelcomeDialogListener(this));
        MaterialDialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {

        AppUtil.trackFragmentEvent(this, "Welcome", "Tutorial cancel");
    }
}
