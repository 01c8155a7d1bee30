/*
 * Runs when Delete is confirmed for a view campaign and issues three independent removals. The
 * first is the current user's entry, keyed by the pair's first string. The other two are the view
 * campaign node and its view logs, both keyed by the campaign key. The item is read at the
 * position saved by ViewCampaignMenuListener.
 */
package app.campaign;

import android.content.DialogInterface;

import app.data.FirebaseRefs;

public class DeleteCampaignClickListener implements DialogInterface.OnClickListener {
    public final ViewCampaignMenuListener menuListener;

    public DeleteCampaignClickListener(ViewCampaignMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FirebaseRefs.currentUserCampaignsRef().child(menuListener.itemListener.adapter.items.get(menuListener.position).first).removeValue();
        FirebaseRefs.viewCampaignsRef().child(menuListener.itemListener.adapter.items.get(menuListener.position).second.getKey()).removeValue();
        FirebaseRefs.viewLogsRef().child(menuListener.itemListener.adapter.items.get(menuListener.position).second.getKey()).removeValue();
    }
}
