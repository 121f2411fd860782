/*
 * Click handler for one color swatch: passes its color to the hosting activity's
 * onPositionChanged, then dismisses the dialog stored on the clicked ColorSwatchView.
 */
package app.ui;

import android.view.View;

final class ColorClickListener implements View.OnClickListener {

  final ColorChooserFragment fragment;
  final int color;

  ColorClickListener(ColorChooserFragment fragment, int color) {

    this.fragment = fragment;
    this.color = color;
  }

  @Override public final void onClick(View v) {
    OnPositionChangedListener activity = ((OnPositionChangedListener) fragment.getActivity());
    activity.onPositionChanged(color);
    ((ColorSwatchView) v).dialog.dismiss();
  }
}
