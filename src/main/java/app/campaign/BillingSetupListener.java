/*
 * Reacts to the end of in-app billing setup. On failure it only logs the result. On success it
 * starts an asynchronous inventory query on the activity's billing helper, and the activity's
 * subscription listener receives the answer.
 */
package app.campaign;

import android.util.Log;

import app.billing.BillingHelper;
import app.billing.IabResult;
import net.welsalin.MainActivity;

public class BillingSetupListener implements BillingHelper.OnSetupFinishedListener {
    public final MainActivity activity;

    public BillingSetupListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            Log.d("WelsaLin", "In-app Billing setup failed: " + result);
        } else {
            // Billing is ready; query the inventory.
            Log.d("WelsaLin", "In-app Billing is set up OK");
            // If another asynchronous billing operation is still running, the query is skipped and
            // only an error line is logged; nothing here tries it again.
            try {
                activity.billingHelper.queryInventoryAsync(activity.subscriptionListener);
            } catch (BillingHelper.BillingServiceBusyException e) {
                Log.e("WelsaLin", "Error querying inventory. Another async operation in progress.");
            }
        }
    }
}
