/*
 * Click listener that passes a delete tap to its adapter's onDelete, along with the row position
 * captured when the row was bound.
 */
package app.ui;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
    final BaseItemAdapter adapter;
    final int position;

    DeleteClickListener(BaseItemAdapter baseItemAdapter, int i) {
        adapter = baseItemAdapter;
        position = i;
    }

    @Override
    public final void onClick(View view) {
        adapter.onDelete(position);
    }
}
