package app.dorvenex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.AppUtil;
import lc.st.pro.R;

/**
 * Tab strip of a DorveNexViewPager: child i is the tab of page i (from a TabProvider). The tabs sit
 * in one row that is shifted so that the tab of the pager's position is centred, following the
 * pager while it scrolls; a line is drawn under the selected tab.
 */
public class DorveNex extends ViewGroup {

	public int selectedIndex;
	private TabProvider adapter;
	/** The pager's position including the scroll offset, e.g. 2.5 halfway from page 2 to 3. */
	private float position;
	private final Paint linePaint = new Paint();
	private final int lineHeight;

	public DorveNex(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		lineHeight = (int) (3 * getResources().getDisplayMetrics().density);
		linePaint.setColor(AppUtil.getThemeColor(context, R.attr.colorAccent, R.color.blue));
	}

	public void setAdapter(TabProvider adapter) {
		this.adapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getTabCount(); i++) {
			addView(adapter.createTabView(i, this));
		}
		selectTab(selectedIndex);
	}

	/** Selects tab {@code index} and refreshes the tab texts. */
	public void selectTab(int index) {
		if (adapter != null && getChildCount() != adapter.getTabCount()) {
			setAdapter(adapter);
		}
		selectedIndex = index;
		position = index;
		for (int i = 0; adapter != null && i < getChildCount(); i++) {
			adapter.decorateTab((TextView) getChildAt(i), i);
			getChildAt(i).setSelected(i == index);
		}
		requestLayout();
		invalidate();
	}

	public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
		position = page + positionOffset;
		requestLayout();
		invalidate();
	}

	public void onPageSelected(int page) {
		selectTab(page);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int page = Math.max(0, Math.min(count - 1, (int) position));
		float offset = position - page;
		View current = getChildAt(page);
		View next = getChildAt(Math.min(count - 1, page + 1));
		// The left edge of the tab at the pager's position, so that it sits in the middle.
		float x = (r - l) / 2f - current.getMeasuredWidth() / 2f
				- offset * (current.getMeasuredWidth() + next.getMeasuredWidth()) / 2f;
		for (int i = page - 1; i >= 0; i--) {
			x -= getChildAt(i).getMeasuredWidth();
		}
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int top = (b - t - child.getMeasuredHeight()) / 2;
			child.layout((int) x, top, (int) x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = getChildCount() > selectedIndex ? getChildAt(selectedIndex) : null;
		if (tab != null) {
			canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), linePaint);
		}
	}
}
