/*
 * Keeps a sku details JSON string together with its productId; the other fields are read only into
 * locals and then dropped.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final String json;
    public final String productId;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException
    {
        json = jsonSkuDetails;
        // Invalid JSON throws from here. A missing productId gets the optString default instead of
        // failing.
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        String type = o.optString("type");
        String price = o.optString("price");
        long priceAmount = o.optLong("price_amount_micros");
        String priceCurrencyCode = o.optString("price_currency_code");
        String title = o.optString("title");
        String description = o.optString("description");
    }

    public String toString()
    {
        return new StringBuilder("SkuDetails:")
                .append(json)
                .toString();
    }
}
