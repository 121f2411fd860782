/*
 * Callback that IabHelper.handleActivityResult calls after clearing its pending listener.
 */
package app.banking;

/** Told once when a buy flow ends. */
public interface PurchaseResultListener {
	void onPurchaseFinished(PurchaseResult result);
}
