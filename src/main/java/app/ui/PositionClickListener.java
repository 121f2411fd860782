/*
 * Click handler that reports the position captured at construction to the adapter's onItemClick.
 */
package app.ui;

import android.view.View;

final class PositionClickListener implements View.OnClickListener {

  final BaseItemAdapter adapter;
  final int position;

  PositionClickListener(BaseItemAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override public final void onClick(View v) {
    adapter.onItemClick(position);
  }
}
