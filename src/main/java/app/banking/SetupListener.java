/*
 * Reacts to the end of billing setup. On success it shows the loading view and starts an
 * InventoryTask. On failure, such as when no billing service exists on the device, it tracks an
 * event and shows the retry view.
 */
package app.banking;

import app.ui.AppUtil;

final class SetupListener implements PurchaseCallback {

	final BankingFragment fragment;

	SetupListener(BankingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSetupFinished(PurchaseResult result) {
		if (result.isSuccess()) {
			AppUtil.setViewGone(fragment.recyclerView, true);
			AppUtil.setViewGone(fragment.errorRetryView, true);
			AppUtil.setViewVisible(fragment.loadingView, true);
			new InventoryTask(fragment).execute();
		} else {
			AppUtil.trackFragmentEvent(fragment, "Financial", "Setup failure");
			AppUtil.setViewVisible(fragment.errorRetryView, true);
			AppUtil.setViewGone(fragment.loadingView, true);
			AppUtil.setViewGone(fragment.recyclerView, true);
		}
	}
}
