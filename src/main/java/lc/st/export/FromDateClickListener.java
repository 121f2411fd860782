/*
 * Opens a DateRangeDialog in mode 0 when the from date is tapped; UntilDateClickListener uses mode
 * 1, and the two differ only in that value.
 */
package lc.st.export;

import android.view.View;

final class FromDateClickListener implements View.OnClickListener {
    final ExportFragment fragment;

    FromDateClickListener(ExportFragment exportFragment) {
        fragment = exportFragment;
    }

    @Override
    public final void onClick(View view) {
        final DateRangeDialog dialog = new DateRangeDialog();
        dialog.mode = 0;
        dialog.show(fragment.getFragmentManager(), "dialog-fragment");
    }
}
