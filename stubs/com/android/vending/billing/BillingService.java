// Stand-in for the Google Play in-app billing service: it answers unpaid (every buy is cancelled, nothing is owned) unless a test's own call sets a purchase.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    // sku -> order id that the next buy of the sku returns
    private static final Map<String, String> queued = new HashMap<>();
    // purchase token -> {item type, purchase json}
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    private static int tokens;

    /** A test's call: the next buy of sku succeeds with this order id. */
    public static synchronized void queuePurchase(String sku, String orderId) {
        queued.put(sku, orderId);
    }

    /** A test's call: the person already owns this purchase. */
    public static synchronized void addOwned(String itemType, String sku, String orderId) {
        own(itemType, "net.welsalin", sku, orderId, "");
    }

    public static synchronized void reset() {
        queued.clear();
        owned.clear();
    }

    private static String own(String itemType, String packageName, String sku, String orderId, String payload) {
        String token = "token-" + (++tokens);
        try {
            String json = new JSONObject().put("orderId", orderId).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("developerPayload", payload)
                    .put("purchaseToken", token).toString();
            owned.put(token, new String[]{itemType, json});
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Always reports billing as supported, whereas Google Play answers by device, account and
        // item type.
        return RESULT_OK;
    }

    /** What the Play purchase screen returns: cancelled unless a purchase of the sku was queued. */
    public Bundle buy(int apiVersion, String packageName, String sku, String type, String payload) {
        Bundle result = new Bundle();
        String orderId;
        synchronized (BillingService.class) {
            orderId = queued.remove(sku);
            if (orderId == null) {
                result.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
                return result;
            }
            result.putString(INAPP_PURCHASE_DATA, own(type, packageName, sku, orderId, payload));
        }
        result.putInt(RESPONSE_CODE, RESULT_OK);
        // The signature is always empty, whereas Google Play signs each purchase's data so it can
        // be verified.
        result.putString(INAPP_DATA_SIGNATURE, "");
        return result;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (BillingService.class) {
            for (String[] p : owned.values()) {
                if (p[0].equals(type)) {
                    data.add(p[1]);
                    signatures.add("");
                }
            }
        }
        Bundle result = new Bundle();
        result.putInt(RESPONSE_CODE, RESULT_OK);
        result.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
        result.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
        return result;
    }

    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (BillingService.class) {
            return owned.remove(purchaseToken) == null ? RESULT_ITEM_NOT_OWNED : RESULT_OK;
        }
    }
}
