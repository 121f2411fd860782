/*
 * Click listener that tells its PeriodPagerFragment to cancel the dialog on any click.
 */
package app.ui;

import android.view.View;

final class ForwardingClickListener implements android.view.View.OnClickListener {

    ForwardingClickListener(PeriodPagerFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.cancelDialog();
    }

    final PeriodPagerFragment fragment;
}
