/*
 * Lists the current user's campaigns in a RecyclerView and subscribes each bound row to its
 * campaign's live database node. The item type picks the node (view or subscription campaigns),
 * the value listener and the click listener, and all three are stored in the holder. The value
 * listener calls back into the shared CampaignActionHandler to draw the row. onViewRecycled
 * removes the subscription, so bind and recycle must stay paired. The constructor never sets
 * activity, which must be assigned before the click handlers run.
 */
package app.campaign;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;

import net.welsalin.R;
import net.welsalin.model.BribeVia;
import net.welsalin.model.CampaignInCurrentUser;
import net.welsalin.model.ViewCampaign;
import app.data.FirebaseRefs;

public class CampaignAdapter extends RecyclerView.Adapter {
    /**
     * Host used by the click listeners to start detail screens and build popups and dialogs.
     */
    public FragmentActivity activity;
    public CampaignActionHandler listener;
    /**
     * In each pair, first is the entry key under the current user and second is the campaign
     * record; deletes use both.
     */
    public List<Pair<String, CampaignInCurrentUser>> items;

    public CampaignAdapter(List<Pair<String, CampaignInCurrentUser>> items, CampaignActionHandler listener) {
        // An empty incoming list is replaced by a fresh ArrayList, so later additions to the
        // caller's empty list are not seen here; a non-empty list is shared as is.
        this.items = items.isEmpty() ? new ArrayList<Pair<String, CampaignInCurrentUser>>() : items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_campaign_list_item, parent, false);
        return new CampaignViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CampaignViewHolder campaignHolder = (CampaignViewHolder) holder;
        // Any type other than the two cases binds nothing and leaves the holder's previous
        // reference and listeners in place.
        switch (items.get(position).second.getType()) {
            case "viewCampaigns":
                DatabaseReference viewDbRef = FirebaseRefs.viewCampaignsRef().child(items.get(position).second.getKey());
                ViewCampaignListener viewCampaignListener = new ViewCampaignListener(
                        this,
                        position,
                        campaignHolder
                );
                viewDbRef.addValueEventListener(viewCampaignListener);
                // Keeping the reference and listener in the holder lets onViewRecycled detach
                // exactly this subscription.
                campaignHolder.dbRef = viewDbRef;
                campaignHolder.valueListener = viewCampaignListener;
                campaignHolder.listener = new ViewCampaignItemListener(this);

                break;
            case "subCampaigns":
                //BribeVia
                DatabaseReference subDbRef = FirebaseRefs.subCampaignsRef().child(items.get(position).second.getKey());
                BribeViaListener bribeViaListener = new BribeViaListener(
                        this,
                        position,
                        campaignHolder
                );
                subDbRef.addValueEventListener(bribeViaListener);
                campaignHolder.dbRef = subDbRef;
                campaignHolder.valueListener = bribeViaListener;
                campaignHolder.listener = new BribeViaItemListener(this);

                break;

            default:
                break;
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        CampaignViewHolder campaignHolder = (CampaignViewHolder) holder;
        // Without this, a reused holder would keep getting updates for its old campaign and redraw
        // with its data.
        campaignHolder.dbRef.removeEventListener(campaignHolder.valueListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Exactly one of bribeVia and viewCampaign is non-null, depending on which listener calls it.
     */
    public interface CampaignActionHandler {
        void onBindCampaign(CampaignViewHolder viewHolder, BribeVia bribeVia, ViewCampaign viewCampaign);
    }
}
