/*
 * Delayed inventory refresh: it queries the store when the fragment's helper exists and has
 * finished setup. Otherwise it shows the retry view in place of the loading view and the list.
 */
package app.banking;

import app.ui.AppUtil;
import app.ui.DelayedTask;

final class InventoryTask extends DelayedTask {

	final BankingFragment fragment;

	InventoryTask(BankingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final void onDelayed() {
		if (fragment.iabHelper != null && fragment.iabHelper.setupDone) {
			Billing.queryInventory(fragment.iabHelper, new InventoryCallback(this));
		} else {
			AppUtil.setViewVisible(fragment.errorRetryView, true);
			AppUtil.setViewGone(fragment.loadingView, true);
			AppUtil.setViewGone(fragment.recyclerView, true);
		}
	}

}
