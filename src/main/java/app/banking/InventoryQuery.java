/*
 * The same Runnable runs twice: first on the executor, where a null result means the query has yet
 * to happen, then on the handler, where the stored result and info are delivered. Owned purchases
 * are read page by page with continuation tokens, and then product details are fetched for the
 * requested ids. Any failure becomes a PurchaseResult and leaves info null.
 */
package app.banking;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries the owned purchases and the details of the given products on the helper's executor,
 * then runs again on the handler's thread to end the async operation and tell the listener.
 */
final class InventoryQuery implements Runnable {

	final IabHelper helper;
	final List<String> skus;
	final InventoryResultListener listener;
	final Handler handler;
	/**
	 * Null on the first pass and set before posting, which is how run tells its two passes apart.
	 */
	private PurchaseResult result;
	private PurchaseInfo info;

	InventoryQuery(IabHelper helper, List<String> skus, InventoryResultListener listener, Handler handler) {
		this.helper = helper;
		this.skus = skus;
		this.listener = listener;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Second pass: it ends the async operation the caller started, then reports.
		if (result != null) {
			helper.flagEndAsync();
			listener.onInventoryResult(result, info);
			return;
		}
		try {
			info = queryInventory();
			result = new PurchaseResult(0, "Inventory refresh successful.");
		} catch (BillingException e) {
			result = e.result;
		} catch (RemoteException e) {
			result = new PurchaseResult(-1001, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			result = new PurchaseResult(-1002, "Error parsing JSON response while refreshing inventory.");
		}
		// A failed result always goes out with a null inventory.
		if (!result.isSuccess()) info = null;
		handler.post(this);
	}

	private PurchaseInfo queryInventory() throws BillingException, RemoteException, JSONException {
		if (helper.service == null) throw new BillingException(3, "Billing service disconnected.");
		String packageName = helper.context.getPackageName();
		PurchaseInfo inv = new PurchaseInfo();
		String continuationToken = null;
		do {
			// A null or empty token ends the loop; two pages mean two calls, the second passing
			// the token returned by the first.
			Bundle owned = helper.service.getPurchases(3, packageName, "inapp", continuationToken);
			int response = helper.getResponseCodeFromBundle(owned);
			if (response != 0) throw new BillingException(response, "Error refreshing inventory (querying owned items).");
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; data != null && i < data.size(); i++) {
				PurchaseDetails purchase = new PurchaseDetails("inapp", data.get(i), signatures == null ? null : signatures.get(i));
				// Keyed by product id, so a later page's purchase of the same id replaces the
				// earlier one.
				inv.purchases.put(purchase.sku, purchase);
			}
			continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (continuationToken != null && continuationToken.length() > 0);

		Bundle query = new Bundle();
		// Copied into an ArrayList because putStringArrayList takes that type.
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
		Bundle details = helper.service.getSkuDetails(3, packageName, "inapp", query);
		ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
		if (list == null) {
			int response = helper.getResponseCodeFromBundle(details);
			// A missing list with an OK code is reported as -1002 rather than 0.
			throw new BillingException(response != 0 ? response : -1002, "Error refreshing inventory (querying prices of items).");
		}
		for (String json : list) {
			SkuDetails sku = new SkuDetails(json);
			inv.skus.put(sku.sku, sku);
		}
		return inv;
	}
}
