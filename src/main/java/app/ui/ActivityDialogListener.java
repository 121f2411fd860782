package app.ui;

import android.app.Activity;

final class ActivityDialogListener extends com.a.a.h {

    ActivityDialogListener(Activity activity) {

        this.activity = activity;
    }

    @Override
    public final void a(com.a.a.c_2 dialogInstance) {

        // Only the positive choice has an effect. The negative one does nothing.
        AppUtil.startBankingActivity(activity);
    }

    @Override
    public final void b(com.a.a.c_2 dialogInstance) {
    }

    final Activity activity;
}
