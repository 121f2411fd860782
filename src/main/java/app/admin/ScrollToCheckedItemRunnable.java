/*
 * Runs after the list's adapter is set. It finds the first checked row and scrolls it to a small
 * padding below the top, then makes the list visible whether or not any row is checked.
 */
package app.admin;

import app.ui.AppUtil;
import lc.st.pro.R;

final class ScrollToCheckedItemRunnable implements Runnable {
	final MonthTargetTimePage owner;

	ScrollToCheckedItemRunnable(final MonthTargetTimePage owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// A value of -1 means no row is checked, or there is no list yet. In that case only the
		// visibility step runs.
		int selectedPosition = -1;
		if (owner.itemList != null) {
			for (int i = 0; i < owner.itemList.getCount(); i++) {
				if (owner.itemList.isItemChecked(i)) {
					selectedPosition = i;
					break;
				}
			}
		}
		if (selectedPosition != -1) {
			final int padding = owner.getActivity().getResources().getDimensionPixelSize(R.dimen.minimal_large_space);
			owner.itemList.setSelectionFromTop(selectedPosition, padding);
		}
		AppUtil.setViewVisible(owner.itemList, true);
	}
}
