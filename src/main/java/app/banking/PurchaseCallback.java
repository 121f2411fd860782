/*
 * Setup callback that BillingServiceConnection calls after checking billing support.
 */
package app.banking;

/** Told once when billing setup ends. */
public interface PurchaseCallback {
	void onSetupFinished(PurchaseResult result);
}
