/*
 * Parses a store purchase JSON string into public fields and keeps the item type and raw JSON so
 * toString can show them.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
    public String itemType;
    public String originalJson;
    public String orderId;
    public String sku;
    public long purchaseTime;
    public String developerPayload;
    public String token;

    /**
     * Only malformed JSON throws, because missing keys take the opt defaults: an empty string or
     * 0. The signature argument is not stored, and most of the parsed values stay in locals that
     * are discarded.
     */
    public Purchase(String type, String originalJson, String signature) throws JSONException {
        this.itemType = type;
        this.originalJson = originalJson;
        JSONObject o = new JSONObject(this.originalJson);
        this.orderId = o.optString("orderId");
        String packageName = o.optString("packageName");
        this.sku = o.optString("productId");
        this.purchaseTime = o.optLong("purchaseTime");
        int purchaseState =  o.optInt("purchaseState");
        this.developerPayload = o.optString("developerPayload");
        // The token comes from "token" when present, otherwise from "purchaseToken", and is empty
        // when neither key exists.
        this.token = o.optString("token", o.optString("purchaseToken"));
        boolean autoRenewing = o.optBoolean("autoRenewing");
        boolean isEntitlementActive = o.optBoolean("isEntitlementActive");
        boolean willRenew = o.optBoolean("willRenew");
        // An absent activeUntilMillisec gives 0; a present value that cannot be read as a number
        // makes getLong throw JSONException out of the constructor.
        long activeUntilMillis = o.opt("activeUntilMillisec")==null ? 0 : o.getLong("activeUntilMillisec");
        boolean isFreeTrial = o.optBoolean("isFreeTrial");
        boolean isGracePeriod = o.optBoolean("isGracePeriod");
        boolean isAccountHold = o.optBoolean("isAccountHold");
    }

    public String toString() {
        return new StringBuilder("PurchaseInfo(type:")
                .append(itemType)
                .append("):")
                .append(originalJson)
                .toString();
    }
}
