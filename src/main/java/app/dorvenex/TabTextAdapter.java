/*
 * Builds DorveNex tab views from the pager adapter's page titles. createTabView inflates one
 * TextView per index, getTabCount follows the adapter's page count, and decorateTab updates the
 * title text on a tab that already exists. Every method reads pager.getAdapter(), so the pager
 * must have an adapter before tabs are built.
 */
package app.dorvenex;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.AppUtil;
import lc.st.pro.R;

/**
 * A generic text-only tab adapter for DorveNex
 */
public final class TabTextAdapter implements TabProvider
{

	private final String label;
	private ViewPager pager;

	public TabTextAdapter(ViewPager pager)
	{
		this.pager = pager;
		// The only constructor leaves label null, so createTabView skips its fixed-width branch.
		this.label = null;
	}

	@Override
	public final View createTabView(int index, DorveNex parent)
	{
		TextView tab = (TextView) LayoutInflater.from(pager.getContext()).inflate(
				R.layout.swipey_tab, parent, false);
		tab.setText(pager.getAdapter().getPageTitle(index));
		if (label != null)
		{
			Rect rect = new Rect();
			tab.getPaint().getTextBounds(label, 0,
					label.length(), rect);
			// Width is the label's text width plus the tab's horizontal padding plus two
			// default_space gaps; for example, 80 px of text, 12 + 12 px of padding and 8 px
			// spacing give 80 + 24 + 16 = 120 px.
			int size = rect.width() + tab.getPaddingLeft() + tab.getPaddingRight()
					+ 2 * tab.getResources().getDimensionPixelSize(R.dimen.default_space);
			tab.setMaxWidth(size);
			tab.setWidth(size);
			if (tab.getLayoutParams() != null)
				tab.getLayoutParams().width = size;
		}
		return tab;
	}

	@Override
	public final int getTabCount()
	{
		return pager.getAdapter().getCount();
	}

	@Override
	public final void decorateTab(TextView tab, int index)
	{
		AppUtil.setTextIfChanged(tab, pager.getAdapter().getPageTitle(index));
	}
}
