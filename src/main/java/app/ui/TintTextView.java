/*
 * TextView whose background is read through TintTypedArray from the background attribute, with
 * editTextStyle as the default style; its padding survives setting that background.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TintTextView extends TextView {

  private static final int[] backgroundAttr = new int[] { android.R.attr.background };

  public TintTextView(Context context) {
    this(context, null);
  }

  public TintTextView(Context context, AttributeSet attrs) {
    // Two-argument construction resolves defaults from editTextStyle, so the theme's edit-text
    // background applies unless the view sets its own.
    this(context, attrs, android.R.attr.editTextStyle);
  }

  public TintTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    android.support.v7.widget.TintTypedArray tintArray =
        android.support.v7.widget.TintTypedArray.obtainStyledAttributes(context, attrs, backgroundAttr, defStyle, 0);

    int paddingTop = getPaddingTop();
    int paddingBottom = getPaddingBottom();
    int paddingLeft = getPaddingLeft();
    int paddingRight = getPaddingRight();
    setBackgroundDrawable(tintArray.getDrawable(0));
    // setting the background resets the padding, so restore it
    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    // Recycled once the drawable has been read.
    tintArray.recycle();
  }
}
