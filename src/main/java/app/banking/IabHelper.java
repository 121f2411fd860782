/*
 * Holds the shared billing state that BillingServiceConnection, InventoryQuery and the buy flow
 * read and write: the service, the setup and dispose flags, the pending purchase listener and its
 * request code. Callers guard each operation with checkNotDisposed and checkSetupDone. They
 * bracket async work with flagStartAsync and flagEndAsync, which keep to one operation at a time.
 * handleActivityResult closes a buy flow by turning the returned Intent into a PurchaseResult.
 */
package app.banking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's in-app billing helper (billing API 3, item type "inapp"). Billing.startSetup binds the
 * store's service through a BillingServiceConnection, which sets service and setupDone. At most one
 * asynchronous operation (inventory query, buy flow) runs at a time.
 */
public class IabHelper {

	/**
	 * The index equals the response code, so codes 0 to 8 get a text and all others, including the
	 * negative helper codes, get the fallback.
	 */
	private static final String[] DESCRIPTIONS = { "OK", "User canceled", "Unknown", "Billing unavailable",
			"Item unavailable", "Developer error", "Error", "Item already owned", "Item not owned" };

	final Context context;
	/** The key as Billing.startSetup hands it over; kept, not used to check anything here. */
	final String signatureBase64;
	/**
	 * A single thread, so executor work such as InventoryQuery runs in submission order.
	 */
	final ExecutorService executor = Executors.newSingleThreadExecutor();
	boolean setupDone;
	boolean disposed;
	boolean serviceBound;
	boolean subscriptionsSupported;
	ServiceConnection serviceConnection;
	IInAppBillingService service;
	/**
	 * handleActivityResult only claims results whose request code equals this.
	 */
	int requestCode;
	PurchaseResultListener purchaseListener;
	String purchasingItemType;
	/**
	 * Name of the running async operation, or null when none runs; flagStartAsync and flagEndAsync
	 * are its only writers.
	 */
	private String asyncOperation;

	public IabHelper(Context context, String signatureBase64) {
		this.context = context.getApplicationContext();
		this.signatureBase64 = signatureBase64;
	}

	void checkNotDisposed() {
		if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
	}

	void checkSetupDone(String operation) {
		if (!setupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
	}

	void flagStartAsync(String operation) {
		if (asyncOperation != null) {
			throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation (" + asyncOperation + ") is in progress.");
		}
		asyncOperation = operation;
		logDebug("Starting async operation: " + operation);
	}

	void flagEndAsync() {
		logDebug("Ending async operation: " + asyncOperation);
		asyncOperation = null;
	}

	void logDebug(String message) {
		Log.d("IabHelper", message);
	}

	void logError(String message) {
		Log.e("IabHelper", "In-app billing error: " + message);
	}

	/** A missing code counts as OK (0). */
	int getResponseCodeFromBundle(Bundle bundle) {
		Object o = bundle == null ? null : bundle.get("RESPONSE_CODE");
		if (o == null) return 0;
		if (o instanceof Number) return ((Number) o).intValue();
		// A non-Number value, such as the String "0", throws rather than being parsed.
		throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
	}

	public static String getResponseDescription(int code) {
		// For example, 7 gives "7:Item already owned" and -1005 gives "-1005:Unknown IAB helper
		// error".
		return code + ":" + (code >= 0 && code < DESCRIPTIONS.length ? DESCRIPTIONS[code] : "Unknown IAB helper error");
	}

	/**
	 * Ends the buy flow started with requestCode and tells its listener. Returns false for results
	 * of other requests, which are left alone.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null) return false;
		checkNotDisposed();
		checkSetupDone("handleActivityResult");
		// The async flag is cleared before the result is built, so the listener can start another
		// operation.
		flagEndAsync();
		PurchaseResultListener listener = purchaseListener;
		// Cleared before the callback, so a repeated result for the same request returns false.
		purchaseListener = null;
		PurchaseResult result;
		// Data is checked before resultCode, so a cancel with no Intent reports -1002, not -1005.
		if (data == null) {
			result = new PurchaseResult(-1002, "Null data in IAB result");
		} else if (resultCode == Activity.RESULT_OK) {
			int response = getResponseCodeFromBundle(data.getExtras());
			result = new PurchaseResult(response, response == 0 ? "Success" : "Problem purchasing item.");
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new PurchaseResult(-1005, "User canceled.");
		} else {
			result = new PurchaseResult(-1006, "Unknown purchase response.");
		}
		if (!result.isSuccess()) logError("Purchase failed: " + result.message);
		listener.onPurchaseFinished(result);
		return true;
	}
}
