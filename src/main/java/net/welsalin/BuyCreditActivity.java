/*
 * Lets the user buy VIP, message or coin packs through BillingHelper. onCreate picks the visible
 * layout from the extras and starts billing setup. Once setup succeeds, the inventory query
 * consumes any owned in-app items. buy launches a purchase flow whose result reaches
 * BuyCreditListener, and add raises a database counter inside a transaction.
 */
package net.welsalin;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.billing.BillingHelper;
import app.billing.IabResult;
import app.billing.Inventory;
import app.billing.Purchase;
import app.data.FirebaseRefs;

/**
 * Buy screen: the VIP subscription (vip_account_boolean_extra), message packs
 * (message_account_boolean_extra) or coin packages. Bought packs are consumed and credited by
 * ConsumePurchasesTask; packs left unconsumed are consumed when the screen opens.
 */
public class BuyCreditActivity extends AppCompatActivity implements BillingHelper.OnSetupFinishedListener,
        BillingHelper.QueryInventoryFinishedListener {
    /**
     * A purchase with this SKU is bought as a subscription and is the one never consumed.
     */
    public static final String VIP_SKU = "welsalin.vip";

    public BillingHelper billingHelper;
    /**
     * One listener instance that holds this activity; it is also handed to consumeAsync.
     */
    public final BuyCreditListener buyCreditListener = new BuyCreditListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_credit);
        boolean vip = getIntent().getBooleanExtra("vip_account_boolean_extra", false);
        boolean messages = getIntent().getBooleanExtra("message_account_boolean_extra", false);
        findViewById(R.id.vip_layout).setVisibility(vip ? View.VISIBLE : View.GONE);
        // The layouts exclude each other and vip takes priority: both extras true shows only
        // vip_layout, and neither shows only coin_layout.
        findViewById(R.id.message_layout).setVisibility(messages && !vip ? View.VISIBLE : View.GONE);
        findViewById(R.id.coin_layout).setVisibility(messages || vip ? View.GONE : View.VISIBLE);

        billingHelper = new BillingHelper(this);
        // Setup reports to onSetupFinished, which starts the inventory query.
        billingHelper.startSetup(this);
    }

    @Override
    public void onSetupFinished(IabResult result) {
        // On failure nothing is queried, so owned packs are not consumed on this visit.
        if (result.isFailure()) {
            Log.d("WelsaLin", "In-app Billing setup failed: " + result);
            return;
        }
        try {
            // queryInventoryAsync throws when another async billing call is running; the query is
            // then skipped for this visit.
            billingHelper.queryInventoryAsync(this);
        } catch (BillingHelper.BillingServiceBusyException e) {
            Log.e("WelsaLin", "Error querying inventory. Another async operation in progress.");
        }
    }

    /** Packs bought earlier but not consumed yet are consumed and credited now. */
    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // billingHelper is null after onDestroy, so a late callback does nothing.
        if (billingHelper == null || result.isFailure()) {
            return;
        }
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : inventory.purchaseMap.values()) {
            // Only in-app items are collected, so the VIP subscription is left owned.
            if (BillingHelper.ITEM_TYPE_INAPP.equals(purchase.itemType)) {
                owned.add(purchase);
            }
        }
        // With an empty list no consume call is made.
        if (!owned.isEmpty()) {
            consume(owned);
        }
    }

    /** A package button: its tag is the SKU. */
    public void buy(View view) {
        String sku = (String) view.getTag();
        // The SKU decides the item type: VIP_SKU buys a subscription, and every other tag buys an
        // in-app pack.
        billingHelper.launchPurchaseFlow(sku, VIP_SKU.equals(sku) ? BillingHelper.ITEM_TYPE_SUBS
                : BillingHelper.ITEM_TYPE_INAPP, buyCreditListener);
    }

    void consume(List<Purchase> purchases) {
        try {
            // A busy service throws here and the purchases stay unconsumed. Because
            // onQueryInventoryFinished consumes owned in-app items, they are tried again the next
            // time the screen opens and setup succeeds.
            billingHelper.consumeAsync(purchases, buyCreditListener, null);
        } catch (BillingHelper.BillingServiceBusyException e) {
            Log.e("WelsaLin", "Error consuming. Another async operation in progress.");
        }
    }

    public void addCredits(Purchase purchase, int messages) {
        add(FirebaseRefs.currentUserRef().child("userdata").child("msgCount"), messages);
    }

    public void addCreditsFromPackage(Purchase purchase, long coins) {
        add(FirebaseRefs.userCoinsRef(), coins);
    }

    void add(DatabaseReference ref, final long amount) {
        // The database transaction may call doTransaction again with fresh data when the node
        // changes meanwhile, so it computes only from the data it is given.
        ref.runTransaction(new Transaction.Handler() {
            public Transaction.Result doTransaction(MutableData data) {
                // A missing value counts as 0: 120 stored plus 50 gives 170, and an empty node
                // gets 50.
                Long value = data.getValue(Long.class);
                data.setValue((value == null ? 0 : value) + amount);
                return Transaction.success(data);
            }

            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
                // The success toast shows only for a committed write; errors and aborts end
                // silently.
                if (committed) {
                    Toast.makeText(getApplicationContext(), getString(R.string.buy_success), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing ends the billing connection, and the null then marks the screen as gone for
        // the listeners.
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    public static class BuyCreditListener implements BillingHelper.PurchaseFinishedListener {
        public final BuyCreditActivity activity;

        public BuyCreditListener(BuyCreditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            // Results that arrive after onDestroy are dropped.
            if (activity.billingHelper == null) {
                return;
            }
            if (result.isFailure()) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.buy_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            // The subscription is kept, not consumed.
            if (VIP_SKU.equals(purchase.sku)) {
                // The order id must pass the same test as ConsumePurchasesTask's.
                if (!purchase.orderId.contains("GPA.33")) {
                    // An order id without the substring gets the buy_hack toast, and premium is
                    // not set.
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.buy_hack), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Premium is set app-wide through PagePromotionApplication, not on this activity.
                PagePromotionApplication.setPremium(true);
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.buy_success), Toast.LENGTH_SHORT).show();
                return;
            }
            // Other purchases go through the same consume path as the packs found when the screen
            // opens.
            activity.consume(Collections.singletonList(purchase));
        }
    }
}
