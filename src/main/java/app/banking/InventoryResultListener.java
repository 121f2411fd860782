/*
 * Callback for InventoryQuery results, called after the async operation has been ended.
 */
package app.banking;

/** Told on the querying thread's handler when an inventory query ends; inv is null on failure. */
public interface InventoryResultListener {
	void onInventoryResult(PurchaseResult result, PurchaseInfo inv);
}
