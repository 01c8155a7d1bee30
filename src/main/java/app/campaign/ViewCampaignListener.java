/*
 * Receives live updates for one view campaign node and forwards the parsed ViewCampaign to the
 * adapter's CampaignActionHandler, which draws the given row. CampaignAdapter creates one per
 * bind, keeps it in the holder and detaches it when the row is recycled.
 */
package app.campaign;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import net.welsalin.model.ViewCampaign;

public class ViewCampaignListener implements ValueEventListener {
    public final CampaignAdapter adapter;
    public final int position;
    public final CampaignViewHolder holder;

    public ViewCampaignListener(CampaignAdapter adapter, int position, CampaignViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        Log.e("WelsaLin", "Error occurred: " + databaseError.getMessage());
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        ViewCampaign viewCampaign = dataSnapshot.getValue(ViewCampaign.class);
        Log.d("WelsaLin", "viewCampaign key: " + dataSnapshot.getRef());
        // A null value means the node is empty, for example after a delete; the row is only
        // logged, not cleared or removed.
        if (viewCampaign == null) {
            Log.d("WelsaLin", "delete: " + dataSnapshot.getRef() + " / " + adapter.items.get(position).second.getKey());
        } else {
            // bribeVia is passed as null so the handler draws this row as a view campaign.
            adapter.listener.onBindCampaign(holder, null, viewCampaign);
        }
    }
}
