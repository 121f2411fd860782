package app.dorvenex;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that keeps an attached DorveNex in sync and switches pages on taps beside the
 * selected tab
 */
public class DorveNexViewPager extends ViewPager
{
	private boolean tabAreaOnly = false;
	private float downX;
	private DorveNex tabs;
	private boolean startedInTabArea;

	public DorveNexViewPager(final Context context)
	{
		super(context);
	}

	public DorveNexViewPager(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Set a DorveNex for this ViewPager to set tab focus / keep it in sync with horizontal swipes.
	 * @param tabs the DorveNex
	 */
	public void setDorveNex(DorveNex tabs)
	{
		this.tabs = tabs;
	}

	/**
	 * The DorveNex set via setDorveNex
	 * @return the DorveNex
	 */
	public DorveNex getDorveNex()
	{
		return tabs;
	}

	public void setAllowInteractionOnlyInTabArea(boolean tabAreaOnly)
	{
		this.tabAreaOnly = tabAreaOnly;
	}

	@Override
	public void setCurrentItem(int item)
	{
		super.setCurrentItem(item);
		// Keeps the tab strip selection in step with the page.
		if (tabs != null)
		{
			tabs.selectTab(item);
		}
	}

	@Override
	public final void setCurrentItem(int item, boolean smooth)
	{
		// Does nothing without a context; tabs follow only after the pager takes the item.
		if (getContext() == null)
		{
			return;
		}
		super.setCurrentItem(item, smooth);
		if (tabs != null)
		{
			tabs.selectTab(item);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (tabs == null)
		{
			return super.onTouchEvent(event);
		}
		try
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					// A touch is in the tab area when its y is within the tab strip's height.
					startedInTabArea = event.getY() <= tabs.getHeight();
					return super.onTouchEvent(event);
				case MotionEvent.ACTION_MOVE:
					// Any move clears the flag, so a swipe is not taken as a tap.
					startedInTabArea = false;
					return super.onTouchEvent(event);
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// && binds before ||: a tap moving under 5 dp, 10 px at density 2, that ends
					// in the tab area still counts.
					if (startedInTabArea || Math.abs(event.getX() - downX) < 5
							* getResources().getDisplayMetrics().density
							&& event.getY() <= tabs.getHeight())
					{
						// side of the selected tab the touch started on
						int dir = 0;
						// Picks a side by where the touch began; inside the selected tab nothing
						// changes, but the event is still consumed.
						View selectedTab = tabs.getChildAt(tabs.selectedIndex);
						if (downX < selectedTab.getLeft())
							dir = -1;
						else if (downX > selectedTab.getRight())
							dir = 1;
						// Never moves before the first page or past the last.
						if (dir == -1 && getCurrentItem() > 0)
							post(new PreviousPageRunnable(this));
						else if (dir == 1 && getCurrentItem() < getAdapter().getCount()
								- 1)
							post(new NextPageRunnable(this));
						return true;
					}
					return super.onTouchEvent(event);
			}
		}
		catch (Exception e)
		{}
		// Any exception falls back to default touch handling.
		return super.onTouchEvent(event);
	}

}
