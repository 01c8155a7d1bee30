/*
 * Single-read listener on the user's coin balance that decides whether a new campaign may be
 * created. If the checks pass, it pushes the campaign under the campaigns reference, pushes a
 * pointer to it under the user's campaigns, and writes the generated key back into the record.
 * Every outcome dismisses the activity's progress dialog. On success it also shows a toast, sets
 * RESULT_OK and closes the activity shortly after.
 */
package app.bribevia.create;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import net.welsalin.R;
import net.welsalin.model.CampaignInCurrentUser;
import net.welsalin.model.BribeVia;
import net.welsalin.sub4sub.CreateBribeViaActivity;

public class CampaignCreateListener implements ValueEventListener {
    private final CreateBribeViaActivity activity;
    private final int order;
    private final DatabaseReference campaignsRef;
    private final BribeVia campaign;
    private final DatabaseReference userCampaignsRef;

    public CampaignCreateListener(CreateBribeViaActivity activity, int order, DatabaseReference campaignsRef, BribeVia campaign, DatabaseReference userCampaignsRef) {
        this.activity = activity;
        this.order = order;
        this.campaignsRef = campaignsRef;
        this.campaign = campaign;
        this.userCampaignsRef = userCampaignsRef;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Starts at 0 so that a missing balance or a non-long one falls through to the
        // not-enough-coins branch. A null value fails unboxing and another number type fails the
        // cast, and both are caught.
        long userCoins = 0;
        try {
            userCoins = (long) snapshot.getValue();
        } catch (Exception e) {

        }
        // Example: a balance of 500, order 10 and totalCost 400 passes, while order 4 fails
        // whatever the balance. This listener only reads the balance and writes nothing to it.
        if (userCoins > 0 && order >= 5 && activity.totalCost <= userCoins) {
            campaignsRef.push().setValue(campaign, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError != null) {
                        Toast.makeText(activity.getApplicationContext(), "Error create new campaign: ", Toast.LENGTH_SHORT).show();
                        activity.dismissProgress();
                    } else {
                        // The user-side entry stores the new record's key with the type label
                        // subCampaigns, so the user's list points into the campaigns reference.
                        userCampaignsRef.push().setValue(new CampaignInCurrentUser(databaseReference.getKey(), "subCampaigns"));
                        // store the generated key inside the campaign record
                        databaseReference.runTransaction(new Transaction.Handler() {
                            @NonNull
                            @Override
                            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                                BribeVia bribeVia = mutableData.getValue(BribeVia.class);
                                // Null local data is returned unchanged so Firebase can rerun the
                                // handler with the pushed record.
                                if (bribeVia == null) {
                                    return Transaction.success(mutableData);
                                }

                                bribeVia.setKey(databaseReference.getKey());
                                mutableData.setValue(bribeVia);
                                return Transaction.success(mutableData);
                            }

                            @Override
                            public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {

                            }
                        });
                        // Runs right after the key transaction is started, without waiting for it
                        // to complete.
                        activity.dismissProgress();
                        Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.create_campaign_success), Toast.LENGTH_SHORT).show();
                        activity.setResult(Activity.RESULT_OK);
                        // Finishing is delayed 500 ms so the success toast is shown before the
                        // activity closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                            }
                        }, 500);
                    }
                }
            });
        } else {
            activity.dismissProgress();
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.not_enough_coin), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A cancelled read only hides the progress dialog; no message is shown and nothing is written.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
        activity.dismissProgress();
    }
}
