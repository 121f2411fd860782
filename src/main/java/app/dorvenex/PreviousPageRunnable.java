/*
 * Moves the pager back by one page, passing Settings2's enabled flag as the second setCurrentItem
 * argument.
 */
package app.dorvenex;

import app.ui.Settings2;

final class PreviousPageRunnable implements Runnable {
	final DorveNexViewPager pager;

	PreviousPageRunnable(DorveNexViewPager pager) {
		this.pager = pager;
	}

	@Override
	public final void run() {
		pager.setCurrentItem(pager.getCurrentItem() - 1,
				Settings2.getInstance(pager.getContext()).enabled);
	}
}
