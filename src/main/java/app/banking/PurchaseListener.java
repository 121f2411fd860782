/*
 * Ends a purchase attempt by clearing the fragment's in-progress flag and re-enabling the clicked
 * button. After a successful purchase it shows the loading view and reruns the inventory query, so
 * that owned states and entitlements update.
 */
package app.banking;

import app.ui.AppUtil;

final class PurchaseListener implements PurchaseResultListener {

	final BuyClickListener buyClick;

	PurchaseListener(BuyClickListener buyClick) {
		this.buyClick = buyClick;
	}

	@Override
	public final void onPurchaseFinished(PurchaseResult result) {
		buyClick.fragment.purchaseInProgress = false;
		buyClick.holder.buyButton.setEnabled(true);

		if (result.isSuccess()) {
			AppUtil.setViewGone(buyClick.fragment.recyclerView, true);
			AppUtil.setViewGone(buyClick.fragment.errorRetryView, true);
			AppUtil.setViewVisible(buyClick.fragment.loadingView, true);
			new InventoryTask(buyClick.fragment).execute();
		}
	}
}
