/*
 * Receives the billing inventory query started by PurchaseSetupListener. On success it grants
 * entitlements for the queried SKUs, and on failure it records an analytics event.
 */
package app.starter;

import java.util.List;

import app.ui.AppUtil;
import app.banking.Billing;
import app.banking.InventoryListener;
import app.banking.PurchaseInfo;
import app.banking.PurchaseResult;

final class PurchaseRestoreListener implements InventoryListener {

	final PurchaseSetupListener setupListener;

	PurchaseRestoreListener(final PurchaseSetupListener setupListener) {
		this.setupListener = setupListener;
	}

	@Override
	public final void onInventoryReceived(final List<String> skus, final PurchaseResult result, final PurchaseInfo inventory) {
		// Does nothing when the activity is finishing, so no entitlements or events are recorded
		// for a closing screen.
		if (!setupListener.activity.isFinishing()) {
			final boolean success = result.isSuccess();
			if (success) {
				// Passes the SKU list and inventory through unchanged. The activity comes from the
				// setup listener, since this class holds no reference of its own.
				Billing.grantEntitlements(this.setupListener.activity, skus, inventory);
			} else {
				AppUtil.trackEvent(this.setupListener.activity, "Financial", "Purchase update failure");
			}
		}
	}
}
