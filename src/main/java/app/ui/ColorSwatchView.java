/*
 * Plain view used as a color swatch; it carries the dialog that a click on it dismisses.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

final class ColorSwatchView extends View {

  Dialog dialog;

  public ColorSwatchView(Context context) {
    super(context);
  }
}
