/*
 * First step of the billing flow. When setup succeeds it queries the inventory with
 * activity.billingHelper and passes the result to a PurchaseRestoreListener. When setup fails it
 * records an analytics event.
 */
package app.starter;

import app.ui.AppUtil;
import app.banking.Billing;
import app.banking.PurchaseCallback;
import app.banking.PurchaseResult;

final class PurchaseSetupListener implements PurchaseCallback {

	final StarterActivity activity;

    PurchaseSetupListener(final StarterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSetupFinished(final PurchaseResult result) {
		final boolean failure = !result.isSuccess();
		if (failure) {
			AppUtil.trackEvent(this.activity, "Financial", "Setup failure");
		} else {
			// The inventory query runs only after a successful setup, because it reuses the helper
			// that just finished setting up.
			Billing.queryInventory(this.activity.billingHelper, new PurchaseRestoreListener(this));
		}
	}
}
