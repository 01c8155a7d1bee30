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
        FirebaseRefs.currentUserCampaigns().child(menuListener.itemListener.adapter.items.get(menuListener.position).first).removeValue();
        FirebaseRefs.viewCampaigns().child(menuListener.itemListener.adapter.items.get(menuListener.position).second.getKey()).removeValue();
        FirebaseRefs.viewCampaignRecords().child(menuListener.itemListener.adapter.items.get(menuListener.position).second.getKey()).removeValue();
    }
}
