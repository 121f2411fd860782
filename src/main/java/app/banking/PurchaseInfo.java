/*
 * Inventory filled by InventoryQuery, which puts store details into skus and owned purchases into
 * purchases under each product id.
 */
package app.banking;

import java.util.HashMap;
import java.util.Map;

/** The inventory: store details and owned purchases, both by product id. */
public class PurchaseInfo {
	final Map<String, SkuDetails> skus = new HashMap<>();
	public final Map<String, PurchaseDetails> purchases = new HashMap<>();

	public SkuDetails getSkuDetails(String sku) {
		return skus.get(sku);
	}

	public boolean isPurchased(String sku) {
		// Ownership here is only whether the id has an entry.
		return purchases.containsKey(sku);
	}
}
