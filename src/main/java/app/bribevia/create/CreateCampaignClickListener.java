/*
 * Dialog confirm handler that validates the activity's state and starts creating a campaign. It
 * shows the progress dialog, requires a signed-in user plus a channel and video id, and rejects a
 * channel already among the running campaigns. It then builds a BribeVia priced from remote config
 * and hands it to a CampaignCreateListener, which reads the user's coins once. Each failing check
 * dismisses the progress dialog itself, because no listener is attached on those paths.
 */
package app.bribevia.create;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.data.FirebaseRefs;
import net.welsalin.R;
import net.welsalin.model.BribeVia;
import net.welsalin.sub4sub.CreateBribeViaActivity;

public class CreateCampaignClickListener implements DialogInterface.OnClickListener {
    private final CreateBribeViaActivity activity;

    public CreateCampaignClickListener(CreateBribeViaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Read once, so the same count serves as the campaign's order and as the listener's order
        // check.
        final int subscriberCount = activity.subscriberCount;
        try {
            ProgressDialog progressDialog = activity.progressDialog;
            // The dialog is shown only if it is not already showing. Any exception is printed, so
            // a failed show does not stop creation.
            if (progressDialog != null && !progressDialog.isShowing()) {
                activity.progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) {
            Toast.makeText(activity.getApplicationContext(), R.string.user_logged_out_error, Toast.LENGTH_SHORT).show();
            activity.dismissProgress();
        } else {
            // videoId must already be non-null here; only channelId is checked for null.
            if (activity.channelId == null || activity.channelId.equals("") || activity.videoId.equals("")) {
                Toast.makeText(activity.getApplicationContext(), R.string.channel_not_found, Toast.LENGTH_SHORT).show();
                activity.dismissProgress();
            } else {
                // Compares the channel id against each entry of runningCampaignPaths, and a null
                // list skips the check. Example: entries [A, B] with channel B sets duplicated and
                // stops the loop.
                if (activity.runningCampaignPaths != null) {
                    boolean duplicated = false;
                    for (int i = 0; i < activity.runningCampaignPaths.size(); i ++) {
                        if (activity.channelId.equals(activity.runningCampaignPaths.get(i))) {
                            duplicated = true;
                            break;
                        }
                    }
                    // Returns early, so no campaign is built; pressing OK on the alert finishes
                    // the activity.
                    if (duplicated) {
                        activity.dismissProgress();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(activity.getString(R.string.create_campaign_failed))
                                .setMessage(activity.getString(R.string.create_campaign_dupplicated))
                                .setPositiveButton("OK", new FinishOnClickListener(activity)).create().show();
                        dialog.dismiss();
                        return;
                    }
                }
                final DatabaseReference campaignsRef = FirebaseRefs.subCampaignsRef();
                final DatabaseReference userCampaignsRef = FirebaseRefs.currentUserCampaignsRef();
                // The per-subscriber cost comes from remote config. The totalCost that the
                // listener checks is the activity's own field and is not computed here.
                long costPerSub = FirebaseRemoteConfig.getInstance().getLong("welsalin_sub_campaign_coin_cost");
                // Both timestamp arguments are the server placeholder, which the database resolves
                // when the record is written.
                BribeVia campaign = new BribeVia(
                        firebaseUser.getUid(),
                        activity.channelId,
                        activity.channelName,
                        activity.channelImageUrl,
                        activity.videoId,
                        activity.pendingCampaignId,
                        subscriberCount,
                        costPerSub,
                        activity.timeRequired,
                        ServerValue.TIMESTAMP,
                        ServerValue.TIMESTAMP,
                        -1,
                        activity.profile);
                // Creation continues asynchronously, so this method returns before the coin read
                // completes.
                FirebaseRefs.userCoinsRef().addListenerForSingleValueEvent(new CampaignCreateListener(activity, subscriberCount, campaignsRef, campaign, userCampaignsRef));
            }
        }
        // Reached on every path except the duplicate one, which dismisses the dialog before
        // returning.
        dialog.dismiss();
    }
}
