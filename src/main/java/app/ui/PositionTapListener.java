/*
 * Click handler that passes the position captured at construction to the adapter's onDelete.
 */
package app.ui;

import android.view.View;

final class PositionTapListener implements View.OnClickListener {

  final BaseItemAdapter adapter;
  final int position;

  PositionTapListener(BaseItemAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override public final void onClick(View v) {
    adapter.onDelete(position);
  }
}
