/*
 * Parses one product details entry; missing fields become empty strings because optString is used,
 * and InventoryQuery files the result by sku.
 */
package app.banking;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as the store's details answer (JSON) describes it. */
public class SkuDetails {
	final String sku;
	final String title;
	final String description;
	final String price;

	SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		sku = o.optString("productId");
		title = o.optString("title");
		description = o.optString("description");
		price = o.optString("price");
	}
}
