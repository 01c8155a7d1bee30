/*
 * Holds sku details and purchases, each keyed by string, in two hash maps that start empty.
 */
package app.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    public Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    public Map<String, Purchase> purchaseMap = new HashMap<>();

}
