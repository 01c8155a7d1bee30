/*
 * Turns each snapshot of the current user's campaigns into a new CampaignAdapter for
 * BribeViaFragment. It drops entries whose key is empty or equals "wrongkey" and pairs each
 * remaining value with its snapshot key. Each row is then bound as either a channel or a video
 * campaign, and while rows bind, channel IDs whose isIp() is true go into the fragment's shared
 * channelIds list. After setting the adapter it switches the empty-state layout, dismisses the
 * progress dialog and marks the fragment ready 500 ms later.
 */
package app.campaign;

import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Iterator;

import lib.common.text.builder.TextBuilder;
import net.welsalin.model.CampaignInCurrentUser;
import net.welsalin.model.BribeVia;
import net.welsalin.model.ViewCampaign;

public class CampaignDataListener implements ValueEventListener {

    public final BribeViaFragment fragment;

    public CampaignDataListener(BribeViaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A cancelled listen still closes the progress dialog and shows the database error's
        // message as a toast. ready is not set here.
        fragment.progressDialog.dismiss();
        Toast.makeText(fragment.getActivity(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Cleared first because every change rebuilds the list. IDs are added back as rows bind,
        // not in this method.
        fragment.channelIds.clear();
        ArrayList<Pair<String, CampaignInCurrentUser>> subCampaigns = new ArrayList<>();
        Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
        while (iterator.hasNext()) {
            DataSnapshot snapshot = iterator.next();
            CampaignInCurrentUser value = snapshot.getValue(CampaignInCurrentUser.class);
            // Skips snapshots that map to null and entries whose key is empty or the literal
            // "wrongkey".
            if (value != null && !value.getKey().equals("") && !value.getKey().equals("wrongkey"))
                subCampaigns.add(new Pair<String, CampaignInCurrentUser>(snapshot.getKey().toString(), value));
        }

        fragment.campaignAdapter = new CampaignAdapter(subCampaigns, new CampaignAdapter.CampaignActionHandler() {
            @Override
            public void onBindCampaign(CampaignViewHolder viewHolder, BribeVia bribeVia, ViewCampaign viewCampaign) {
                // A row holds either a channel campaign or a video campaign. When both are null,
                // nothing is bound to the row.
                if (bribeVia != null) {
                    if (bribeVia.isIp())
                        fragment.channelIds.add(bribeVia.getChannelId());
                    String imageUrl = bribeVia.getChannelImg();
                    viewHolder.bindChannel(imageUrl, true);
                    String channelName = bribeVia.getChannelName();
                    viewHolder.titleView.setText(channelName);
                    viewHolder.updateProgress(bribeVia.getCurSub(), bribeVia.getOrder(), true);
                } else if (viewCampaign != null) {
                    String imageUrl = TextBuilder.start("http://img.youtube.com/vi/").append(viewCampaign.getVideoId()).append("/0.jpg").toString();
                    viewHolder.bindChannel(imageUrl, false);
                    String title = viewCampaign.getTitle();
                    // A missing or empty title falls back to the video ID.
                    if (title == null || title.length() == 0)
                        title = viewCampaign.getVideoId();
                    viewHolder.titleView.setText(title);
                    viewHolder.updateProgress(viewCampaign.getCurView(), viewCampaign.getOrder(), false);
                }
            }
        });
        // Set after construction, so each rebuilt adapter gets the fragment's current activity.
        fragment.campaignAdapter.activity = fragment.getActivity();
        
        fragment.recyclerView.setAdapter(fragment.campaignAdapter);
        // The empty state depends on the filtered count, so a snapshot whose entries were all
        // skipped still shows the no-campaign layout.
        if (fragment.campaignAdapter.getItemCount() == 0) {
            fragment.noCampaignLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.noCampaignLayout.setVisibility(View.GONE);
        }
        fragment.progressDialog.dismiss();

        // Mark the fragment ready half a second after the list is loaded
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.ready = true;
            }
        }, 500);
    }
}
