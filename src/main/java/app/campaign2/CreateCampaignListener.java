/*
 * Handles one read of the user's coin balance before creating a view campaign. If the balance
 * covers the cost, it pushes the campaign under campaignRef, records the new key under
 * userCampaignRef, then writes that key into the stored campaign. Every failure path clears
 * activity.ordering and hides the progress indicator so another order can be started. Success
 * hides the progress and finishes the activity with RESULT_OK.
 */
package app.campaign2;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import net.welsalin.PagePromotionApplication;
import net.welsalin.R;
import net.welsalin.model.CampaignInCurrentUser;
import net.welsalin.model.ViewCampaign;
import net.welsalin.view4view.VideoCreateCampaignActivity;

public class CreateCampaignListener implements ValueEventListener {
    public final VideoCreateCampaignActivity activity;
    public final DatabaseReference campaignRef;
    public final ViewCampaign campaign;
    public final DatabaseReference userCampaignRef;

    public CreateCampaignListener(VideoCreateCampaignActivity activity, DatabaseReference campaignRef, ViewCampaign campaign, DatabaseReference userCampaignRef) {
        this.activity = activity;
        this.campaignRef = campaignRef;
        this.campaign = campaign;
        this.userCampaignRef = userCampaignRef;
    }

    public void onDataChange(DataSnapshot dataSnapshot) {
        // A null snapshot, or a value that fails the Long cast or unboxing, leaves coin at 0,
        // which is then rejected as not enough.
        long coin = 0;
        if (dataSnapshot != null) {
            try {
                coin = ((Long) dataSnapshot.getValue());
            } catch (Exception e) {
                coin = 0;
            }
        }
        // The balance must be positive, the order must be at least 10 views, and the balance must
        // cover viewCount * durationSeconds. Premium users pay nine tenths, so 10 views of 30
        // seconds needs 300 coins, or 270 for premium.
        if (coin > 0 && activity.viewCount>=10) {
            if(PagePromotionApplication.premium) {
                if (activity.viewCount * activity.durationSeconds * 9 / 10 > coin) {
                    activity.ordering = false;
                    activity.hideProgress();
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.not_enough_coin), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else
            {
                if(activity.viewCount * activity.durationSeconds > coin)
                {
                    activity.ordering = false;
                    activity.hideProgress();
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.not_enough_coin), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        else {
            activity.ordering = false;
            activity.hideProgress();
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.not_enough_coin), Toast.LENGTH_SHORT).show();
            return;
        }
        // push() creates a child with a generated key, and the completion listener receives a
        // reference to that new child.
        campaignRef.push().setValue(campaign, new DatabaseReference.CompletionListener() {
            public void onComplete(DatabaseError error, DatabaseReference ref) {
                // On a write error the failure is only logged, and the activity stays open for
                // another try.
                if (error != null)
                {
                    activity.ordering = false;
                    activity.hideProgress();
                    Log.w("WelsaLin", "Error create new campaign: " + error.getMessage());
                    return;
                }
                // Adds an entry to the user's own list with the new key and the "viewCampaigns"
                // type, without waiting for that write to finish.
                userCampaignRef.push().setValue(new CampaignInCurrentUser(ref.getKey(), "viewCampaigns"));
                // Reads the stored campaign back and sets its key field to the push key. A null
                // read returns success unchanged, and the Firebase client reruns the handler if
                // the server holds data.
                ref.runTransaction(new Transaction.Handler() {
                    @NonNull
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                        ViewCampaign campaign = mutableData.getValue(ViewCampaign.class);
                        if (campaign == null) {
                            return Transaction.success(mutableData);
                        }
                        campaign.setKey(ref.getKey());
                        mutableData.setValue(campaign);
                        return Transaction.success(mutableData);
                    }

                    // The outcome of the key transaction is ignored.
                    public void onComplete(@Nullable DatabaseError databaseError, boolean committed, @Nullable DataSnapshot dataSnapshot) {
                    }
                });
                // The success toast and finish run right after the transaction starts, without
                // waiting for it to commit.
                activity.hideProgress();
                Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.create_campaign_success), Toast.LENGTH_SHORT).show();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }

    /**
     * The balance read was cancelled, so ordering is cleared and the progress hidden just as on a
     * failed check.
     */
    public void onCancelled(@NonNull DatabaseError error) {
        activity.ordering = false;
        Toast.makeText(activity.getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
        activity.hideProgress();
    }
}
