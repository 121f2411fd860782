/*
 * Click listener that passes a row tap to its adapter's onItemClick, along with the position
 * captured when the row was bound.
 */
package app.ui;

import android.view.View;

final class RowClickListener implements View.OnClickListener {
    final BaseItemAdapter adapter;
    final int position;

    RowClickListener(BaseItemAdapter baseItemAdapter, int i) {
        adapter = baseItemAdapter;
        position = i;
    }

    @Override
    public final void onClick(View view) {
        adapter.onItemClick(position);
    }
}
