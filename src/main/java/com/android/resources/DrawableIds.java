/*
 * Holds one drawable resource id as a public constant for other code to reference.
 */
package com.android.resources;

import lc.st.pro.R;

/** Drawable ids for TimeRangePickerView; this one is not pinned, so it is taken from R. */
public final class DrawableIds {
    public static final int rect_btn_transparent = R.drawable.rect_btn_transparent;
}
