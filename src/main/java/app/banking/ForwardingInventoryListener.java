/*
 * Adapts the helper's inventory callback to InventoryListener by adding the list of SKUs that was
 * queried, so the receiver knows which SKUs to look up.
 */
package app.banking;

import java.util.List;

final class ForwardingInventoryListener implements InventoryResultListener {

	final InventoryListener listener;
	final List skus;

	ForwardingInventoryListener(InventoryListener listener, List skus) {
		this.listener = listener;
		this.skus = skus;
	}

	@Override
	public final void onInventoryResult(PurchaseResult result, PurchaseInfo inv) {
		listener.onInventoryReceived(skus, result, inv);
	}
}
