/*
 * Consumes a batch of purchases on whatever thread runs this task and records one IabResult per
 * purchase, in the same order as the purchases. It then posts work to the handler, so crediting
 * and the final callback run on the handler's thread. For each purchase, a separate posted
 * runnable checks the consume result and the order id. It then grants credits on the buying
 * activity by sku, either as a fixed count or as a count read from remote config. The consume
 * callback is posted last with both full lists, so on the same handler it runs after every
 * crediting runnable.
 */
package app.billing;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import app.data.FirebaseRefs;
import net.welsalin.BuyCreditActivity;
import net.welsalin.R;

/**
 * Runnable carrying everything one consume round needs; all fields are set once in the constructor
 * and only read in run().
 */
public class ConsumePurchasesTask implements Runnable {
    public final BillingHelper billingHelper;
    /**
     * Raw list expected to hold only Purchase objects; every entry is cast without a check in both
     * loops.
     */
    public final List purchases;
    /**
     * When non-null, it must be a BuyCreditActivity.BuyCreditListener, because the posted
     * runnables cast it to that type to reach the activity.
     */
    public final BillingHelper.PurchaseFinishedListener listener;
    public final Handler handler;
    public final BillingHelper.ConsumeFinishedListener callback;

    public void run() {
        // Index i of results is always the outcome for index i of purchases; the crediting
        // runnables and the callback both pair the two lists by index.
        final List results = new ArrayList();

        for (Object item : purchases) {
            Purchase purchase = (Purchase) item;
            try {
                // Consumes run synchronously, one at a time; a failure on one purchase is recorded
                // and does not stop the rest.
                billingHelper.consume(purchase);
                // Code 0 is what IabResult.isSuccess treats as success, and the constructor
                // appends the response description to this message.
                results.add(new IabResult(0,
                        String.format("Successful consume of sku %s", purchase.sku)));
            } catch (IabException ex) {
                // The exception's own result is stored so that the failure keeps the same index as
                // its purchase.
                results.add(ex.result);
            }
        }

        // Runs once, after every consume attempt has succeeded or thrown, and before anything is
        // posted to the handler.
        billingHelper.flagEndAsync();

        // Each consumed purchase is credited on its own.
        for (int n = 0; n < purchases.size() && !billingHelper.disposed && listener != null; n++) {
            // The loop counter is copied into a final local because the anonymous runnable can
            // capture only effectively final variables.
            final int i = n;
            // The disposed and listener checks happen when each runnable is posted, not when it
            // later runs on the handler.
            this.handler.post(new Runnable() {
                public void run() {
                    BuyCreditActivity.BuyCreditListener buyCreditListener = (BuyCreditActivity.BuyCreditListener) listener;
                    Purchase purchase = (Purchase) purchases.get(i);

                    // Outcome of consuming this same purchase, found through the shared index.
                    IabResult result = (IabResult) results.get(i);
                    BuyCreditActivity buyCreditActivity = buyCreditListener.activity;
                    String debugMesssage;
                    // If the activity has no helper, the user sees the buy-failed toast and no
                    // credits are granted.
                    if (buyCreditActivity.billingHelper == null) {
                        Toast.makeText(buyCreditListener.activity.getApplicationContext(), buyCreditListener.activity.getString(R.string.buy_failed), Toast.LENGTH_SHORT).show();
                        debugMesssage = "mHelper == null";
                        Log.d("WelsaLin", debugMesssage);
                        return;
                    }
                    // A consume with any non-zero code grants nothing and shows the buy-failed
                    // toast.
                    if (result.isFailure()) {
                        Toast.makeText(buyCreditListener.activity.getApplicationContext(), buyCreditListener.activity.getString(R.string.buy_failed), Toast.LENGTH_SHORT).show();
                        debugMesssage = "result.isFailure()";
                        Log.d("WelsaLin", debugMesssage);
                        return;
                    }
                    // An order id without the fixed marker sets the shared static/isBlocked flag
                    // in the database to true, shows a different toast and grants nothing.
                    if (!purchase.orderId.contains("GPA.33"))
                    {
                        DatabaseReference mRef;
                        mRef = FirebaseRefs.rootRef().child("static").child("isBlocked");
                        mRef.setValue(true);
                        Toast.makeText(buyCreditListener.activity.getApplicationContext(), buyCreditListener.activity.getString(R.string.buy_hack), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.d("WelsaLin",String.format("consume: %s: %s", purchase.sku, purchase.orderId));

                    BuyCreditActivity buyRef;
                    // Three skus add fixed counts through addCredits, and the others pass a long
                    // read from remote config under a key per sku. A sku that matches none of them
                    // is only logged above and grants nothing.
                    if (purchase.sku.equals("welsalin.5messages")) {
                        buyRef = buyCreditListener.activity;
                        buyRef.addCredits(purchase, 3);
                    } else {
                        if (purchase.sku.equals("welsalin.10messages")) {
                            buyRef = buyCreditListener.activity;
                            buyRef.addCredits(purchase, 7);
                            return;
                        }
                        if (purchase.sku.equals("welsalin.1messages")) {
                            buyRef = buyCreditListener.activity;
                            buyRef.addCredits(purchase, 1);
                            return;
                        }
                        BuyCreditActivity buyCreditActivity2;
                        if (purchase.sku.equals("welsalin.minipackage")) {
                            buyCreditActivity2 = buyCreditListener.activity;
                            buyCreditActivity2.addCreditsFromPackage(purchase, FirebaseRemoteConfig.getInstance().getLong("welsalin_purchase_mini"));
                            return;
                        }
                        if (purchase.sku.equals("welsalin.smallpackage")) {
                            buyCreditActivity2 = buyCreditListener.activity;
                            buyCreditActivity2.addCreditsFromPackage(purchase, FirebaseRemoteConfig.getInstance().getLong("welsalin_purchase_small"));
                            return;
                        }
                        if (purchase.sku.equals("welsalin.largepackage")) {
                            buyCreditActivity2 = buyCreditListener.activity;
                            buyCreditActivity2.addCreditsFromPackage(purchase, FirebaseRemoteConfig.getInstance().getLong("welsalin_purchase_lager"));
                            return;
                        }
                        if (purchase.sku.equals("welsalin.hugepackage")) {
                            buyCreditActivity2 = buyCreditListener.activity;
                            buyCreditActivity2.addCreditsFromPackage(purchase, FirebaseRemoteConfig.getInstance().getLong("welsalin_purchase_huge"));
                            return;
                        }
                        if (purchase.sku.equals("welsalin_purchase_extra_huge")) {
                            buyCreditActivity2 = buyCreditListener.activity;
                            buyCreditActivity2.addCreditsFromPackage(purchase, FirebaseRemoteConfig.getInstance().getLong("welsalin_purchase_extra_huge"));
                            return;
                        }
                        if (purchase.sku.equals("welsalin_purchase_too_huge")) {
                            buyCreditActivity2 = buyCreditListener.activity;
                            buyCreditActivity2.addCreditsFromPackage(purchase, FirebaseRemoteConfig.getInstance().getLong("welsalin_purchase_too_huge"));
                            return;
                        }
                        if (purchase.sku.equals("welsalin.maxpackage")) {
                            buyCreditActivity2 = buyCreditListener.activity;
                            buyCreditActivity2.addCreditsFromPackage(purchase, FirebaseRemoteConfig.getInstance().getLong("welsalin_purchase_max"));
                        }
                    }
                }
            });
        }

        // The callback is posted only if the helper is still not disposed at this point, and it
        // receives the same two lists the crediting used.
        if (!billingHelper.disposed && callback != null) {
            handler.post(new Runnable() {
                public void run() {
                    callback.onConsumeFinished(purchases, results);
                }
            });
        }
    }

    /**
     * Stores the given references as they are; the constructor makes no copy of the purchase list.
     */
    public ConsumePurchasesTask(BillingHelper billingHelper, List purchases, BillingHelper.PurchaseFinishedListener listener, Handler handler, BillingHelper.ConsumeFinishedListener callback) {
        this.billingHelper = billingHelper;
        this.purchases = purchases;
        this.listener = listener;
        this.handler = handler;
        this.callback = callback;
    }
}
