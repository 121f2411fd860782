/*
 * Extends SlidingLayer with an offset width read from resources, a public copy of its open state
 * and a hook that reports every scroll.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.wunderlist.slidinglayer.SlidingLayer;

import lc.st.pro.R;

/**
 * The sliding statistics layer over the work controls. Reports every scroll of the layer to a
 * listener (the offset in pixels, 0 when opened) and keeps {@link #opened} in step with the layer.
 */
public class SlidingLayerExt extends SlidingLayer {

	public boolean opened;
	/**
	 * May be null; then scrolls are not reported.
	 */
	private OnIndexChangedListener scrollListener;

	public SlidingLayerExt(Context context) {
		this(context, null);
	}

	public SlidingLayerExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOffsetWidth(getResources().getDimensionPixelSize(R.dimen.sliding_layer_offset_width));
	}

	public void setScrollListener(OnIndexChangedListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public void openLayer(boolean smoothAnim) {
		super.openLayer(smoothAnim);
		opened = isOpened();
	}

	@Override
	public void closeLayer(boolean smoothAnim) {
		super.closeLayer(smoothAnim);
		opened = isOpened();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The field is refreshed on every scroll as well, so opened follows animations and any
		// other scroll, not just calls to open and close.
		opened = isOpened();
		if (scrollListener != null) {
			// Only the horizontal position l is passed on.
			scrollListener.onIndexChanged(l);
		}
	}
}
