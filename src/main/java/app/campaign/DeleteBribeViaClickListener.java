/*
 * Runs when Delete is confirmed for a subscription campaign and removes three database nodes. The
 * user's entry is keyed by the pair's first string, while the campaign and its logs are keyed by
 * the campaign key. The three removals are sent one after another without waiting for each other.
 */
package app.campaign;

import android.content.DialogInterface;

import app.data.FirebaseRefs;

public class DeleteBribeViaClickListener implements DialogInterface.OnClickListener {
    public final BribeViaMenuListener menuListener;

    public DeleteBribeViaClickListener(BribeViaMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FirebaseRefs.currentUserCampaignsRef().child(menuListener.itemListener.adapter.items.get(menuListener.position).first).removeValue();
        FirebaseRefs.subCampaignsRef().child(menuListener.itemListener.adapter.items.get(menuListener.position).second.getKey()).removeValue();
        FirebaseRefs.subLogsRef().child(menuListener.itemListener.adapter.items.get(menuListener.position).second.getKey()).removeValue();
    }
}
