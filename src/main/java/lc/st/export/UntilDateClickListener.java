/*
 * Opens a DateRangeDialog in mode 1 when the until date is tapped; FromDateClickListener uses mode
 * 0, and the two differ only in that value.
 */
package lc.st.export;

import android.view.View;

final class UntilDateClickListener implements View.OnClickListener {
    final ExportFragment fragment;

    UntilDateClickListener(ExportFragment exportFragment) {
        fragment = exportFragment;
    }

    @Override
    public final void onClick(final View view) {
        DateRangeDialog dialog = new DateRangeDialog();
        dialog.mode = 1;
        dialog.show(fragment.getFragmentManager(), "dialog-fragment");
    }
}
