/*
 * Parses one purchase record from JSON; InventoryQuery builds these and files them by sku.
 */
package app.banking;

import org.json.JSONException;
import org.json.JSONObject;

/** One owned purchase as the store's purchase data (JSON) describes it. */
public class PurchaseDetails {
	final String itemType;
	final String sku;
	final String token;
	final String originalJson;
	final String signature;

	PurchaseDetails(String itemType, String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		this.itemType = itemType;
		this.sku = o.optString("productId");
		// Reads "token" first and falls back to "purchaseToken", then to an empty string when
		// neither exists.
		this.token = o.optString("token", o.optString("purchaseToken"));
		this.originalJson = json;
		this.signature = signature;
	}
}
