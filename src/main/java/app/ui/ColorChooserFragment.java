/*
 * Builds a dialog whose grid holds one square swatch per color in the integer array colorArrayRes,
 * under the title titleRes. Both resource ids are plain fields that the caller sets, and they
 * survive recreation through the saved-state bundle. Each swatch gets a ColorClickListener bound
 * to its color. Once the dialog is built, every swatch is given a reference to it, so a click can
 * report the color and then dismiss the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;

import lc.st.pro.R;

public class ColorChooserFragment extends SafeDialogFragment {

  public int titleRes;
  public int colorArrayRes;

  @Override public final void onSaveInstanceState(Bundle outState) {
    outState.putInt("titleResource", this.titleRes);
    outState.putInt("colorArray", this.colorArrayRes);

    super.onSaveInstanceState(outState);
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // A saved value wins over the field's current value; the field value is only the fallback
      // when a key is missing.
      colorArrayRes = savedInstanceState.getInt("colorArray", colorArrayRes);
      titleRes = savedInstanceState.getInt("titleResource", titleRes);
    }
    super.onCreate(savedInstanceState);
  }

  @Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.color_chooser, null);
    GridLayout gridLayout = (GridLayout) view.findViewById(R.id.color_chooser_grid);
    int[] arr = getResources().getIntArray(colorArrayRes);
    List<ColorSwatchView> swatches = new ArrayList<>();
    for (int i = 0; i < arr.length; i++) {
      ColorSwatchView swatch = new ColorSwatchView(getActivity());
      int color = arr[i];
      swatch.setBackgroundColor(color);
      swatch.setOnClickListener(new ColorClickListener(this, color));
      GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();

      // Sizes are in dp scaled by display density. At density 2.0, each swatch is 96 px square
      // with a 10 px margin on every side.
      float d = getResources().getDisplayMetrics().density;
      int size = 48;
      layoutParams.height = layoutParams.width = Math.round(size * d);
      int pad = Math.round(5 * d);
      layoutParams.setMargins(pad, pad, pad, pad);
      gridLayout.addView(swatch, layoutParams);
      swatches.add(swatch);
    }

    MaterialDialog.Builder builder = AppUtil.createThemedDialog(getActivity());
    builder.title(titleRes).customView(view, false);
    builder.negativeText(R.string.cancel);

    MaterialDialog dialog = builder.build();
    // The dialog only exists after build(), so the swatches created above receive their reference
    // here; ColorClickListener relies on it to dismiss.
    for (ColorSwatchView swatch : swatches) {
      swatch.dialog = dialog;
    }
    return dialog;
  }

}
