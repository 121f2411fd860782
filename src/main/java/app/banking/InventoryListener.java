/*
 * Receives the queried SKU list together with the inventory result and the purchase info.
 */
package app.banking;

import java.util.List;

public interface InventoryListener {
	public void onInventoryReceived(List<String> skus, PurchaseResult result, PurchaseInfo info);
}
