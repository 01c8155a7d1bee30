/*
 * Talks to BillingService at API version 3 for setup, purchases and single consumption, and runs
 * inventory queries and batch consumption on new threads. The two async paths share
 * asyncInProgress and asyncOperation through flagStartAsync and flagEndAsync, so only one of them
 * runs at a time and a second start throws BillingServiceBusyException. startSetup must run first,
 * because every other call uses the service it creates. Results are IabResult codes: 0 for
 * success, the service's own code on failure, or the negative BAD_RESPONSE and MISSING_TOKEN made
 * here.
 */
package app.billing;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.vending.billing.BillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's wrapper around the Play billing service (API 3): setup, inventory query, purchase flow
 * and consumption. One async operation (inventory query or consumption) runs at a time on a
 * background thread; its listener is called on the thread that started it.
 */
public class BillingHelper {
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    /**
     * Local codes are negative so they never fall inside the 0 to 8 range that RESPONSES describes
     * by index.
     */
    public static final int BAD_RESPONSE = -1002;
    public static final int MISSING_TOKEN = -1007;

    private static final String[] RESPONSES = {"OK", "User Canceled", "Unknown", "Billing Unavailable",
            "Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned"};

    /**
     * Read by the query thread without a lock, hence volatile; dispose sets it to stop the
     * listener from being called.
     */
    public volatile boolean disposed = false;
    public volatile boolean asyncInProgress = false;
    /**
     * Written inside the synchronized flag methods together with asyncInProgress; it feeds the
     * busy message.
     */
    public String asyncOperation = "";
    public final String packageName;
    /**
     * Null until startSetup runs, and the other calls read it without a check.
     */
    public BillingService service;

    public BillingHelper(Context context) {
        packageName = context.getPackageName();
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(List purchases, List results);
    }

    public static class BillingServiceBusyException extends Exception {
        public BillingServiceBusyException(String message) {
            super(message);
        }
    }

    public void startSetup(OnSetupFinishedListener listener) {
        service = new BillingService();
        // Checks in-app support for API version 3; a non-zero code goes to the listener unchanged
        // and setup stops there.
        int response = service.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
        if (response != 0) {
            listener.onSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
            return;
        }
        listener.onSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws BillingServiceBusyException {
        // Created on the calling thread, which therefore needs a Looper; the result is posted back
        // to that thread.
        final Handler handler = new Handler();
        // Throws before any thread starts if another async operation is running.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            public void run() {
                final Inventory inventory = new Inventory();
                int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
                if (response == 0) {
                    // Subscriptions are queried only after in-app items succeed, and both fill the
                    // same inventory; the first failure code becomes the result code.
                    response = queryPurchases(inventory, ITEM_TYPE_SUBS);
                }
                final IabResult result = new IabResult(response, response == 0
                        ? "Inventory refresh successful." : "Error refreshing inventory (querying owned items).");
                // Cleared before the listener is posted, so the listener can start the next async
                // operation; it is cleared even after dispose.
                flagEndAsync();
                if (!disposed && listener != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onQueryInventoryFinished(result, inventory);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Pairs data[i] with signatures[i] from the two parallel lists the service returns. Returns
     * the service code when it is non-zero, BAD_RESPONSE when an entry fails to parse, else 0;
     * entries parsed before a failure stay in the inventory.
     */
    int queryPurchases(Inventory inventory, String itemType) {
        Bundle owned = service.getPurchases(3, packageName, itemType);
        int response = owned.getInt(BillingService.RESPONSE_CODE);
        if (response != 0) {
            return response;
        }
        ArrayList<String> data = owned.getStringArrayList(BillingService.INAPP_PURCHASE_DATA_LIST);
        ArrayList<String> signatures = owned.getStringArrayList(BillingService.INAPP_DATA_SIGNATURE_LIST);
        try {
            for (int i = 0; i < data.size(); i++) {
                Purchase purchase = new Purchase(itemType, data.get(i), signatures.get(i));
                inventory.purchaseMap.put(purchase.sku, purchase);
            }
        } catch (JSONException e) {
            return BAD_RESPONSE;
        }
        return 0;
    }

    /** Buys sku; the listener hears the outcome of the Play purchase screen. */
    public void launchPurchaseFlow(String sku, String itemType, PurchaseFinishedListener listener) {
        // Runs on the calling thread and calls the listener there before returning; purchase stays
        // null unless the code is 0 and the data parses.
        Bundle response = service.buy(3, packageName, sku, itemType, "");
        int code = response.getInt(BillingService.RESPONSE_CODE);
        IabResult result;
        Purchase purchase = null;
        if (code != 0) {
            result = new IabResult(code, "Problem purchasing item.");
        } else {
            try {
                purchase = new Purchase(itemType, response.getString(BillingService.INAPP_PURCHASE_DATA),
                        response.getString(BillingService.INAPP_DATA_SIGNATURE));
                result = new IabResult(0, "Success");
            } catch (JSONException e) {
                result = new IabResult(BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        Log.d("WelsaLin", "Purchase finished: " + result);
        if (listener != null) {
            listener.onPurchaseFinished(result, purchase);
        }
    }

    /**
     * Synchronous and outside the busy flag; an empty or null token fails with MISSING_TOKEN
     * before the service is called, and a non-zero service code becomes the exception's result
     * code.
     */
    public void consume(Purchase purchase) throws IabException {
        if (purchase.token == null || purchase.token.isEmpty()) {
            throw new IabException(MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.sku);
        }
        int response = service.consumePurchase(3, packageName, purchase.token);
        if (response != 0) {
            throw new IabException(response, "Error consuming sku " + purchase.sku);
        }
    }

    /** Consumes the purchases on a background thread; ConsumePurchasesTask credits them. */
    public void consumeAsync(List<Purchase> purchases, PurchaseFinishedListener listener,
                             ConsumeFinishedListener callback) throws BillingServiceBusyException {
        Handler handler = new Handler();
        // Marks the helper busy as "consume"; until flagEndAsync runs, any further async start
        // throws.
        flagStartAsync("consume");
        new Thread(new ConsumePurchasesTask(this, purchases, listener, handler, callback)).start();
    }

    /**
     * Synchronized so the check and the set happen as one step and two threads cannot both start.
     */
    synchronized void flagStartAsync(String operation) throws BillingServiceBusyException {
        if (asyncInProgress) {
            throw new BillingServiceBusyException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    public synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    public void dispose() {
        disposed = true;
    }

    /**
     * Codes 0 to 8 read RESPONSES, the two local codes have fixed texts, and anything else gives
     * the number with ":Unknown", so 42 becomes "42:Unknown" and -5 becomes "-5:Unknown".
     */
    public static String getResponseDescription(int code) {
        if (code >= 0 && code < RESPONSES.length) {
            return RESPONSES[code];
        }
        if (code == BAD_RESPONSE) {
            return "Bad response received";
        }
        if (code == MISSING_TOKEN) {
            return "Missing token";
        }
        return code + ":Unknown";
    }
}
