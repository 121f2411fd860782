/*
 * Moves the pager forward by one page, passing Settings2's enabled flag as the second
 * setCurrentItem argument.
 */
package app.dorvenex;

import app.ui.Settings2;

final class NextPageRunnable implements Runnable {
	final DorveNexViewPager pager;

	NextPageRunnable(DorveNexViewPager pager) {
		this.pager = pager;
	}

	@Override
	public final void run() {
		pager.setCurrentItem(pager.getCurrentItem() + 1,
				Settings2.getInstance(pager.getContext()).enabled);
	}
}
