/*
 * Turns any item chosen in a view-campaign row's popup menu into a delete confirmation dialog.
 * Cancel dismisses it. Delete passes this listener to DeleteCampaignClickListener, which reads the
 * item at the saved position through itemListener and removes it. The clicked menu item is never
 * inspected, so every entry leads to the same dialog.
 */
package app.campaign;

import android.content.DialogInterface;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;

import net.welsalin.R;

public class ViewCampaignMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ViewCampaignItemListener itemListener;
    public final int position;

    public ViewCampaignMenuListener(ViewCampaignItemListener itemListener, int position) {
        this.itemListener = itemListener;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The adapter's activity is wrapped in a theme for the dialog and also supplies the title,
        // message and button strings.
        new AlertDialog.Builder(new ContextThemeWrapper(itemListener.adapter.activity, R.style.CardView))
                .setTitle(itemListener.adapter.activity.getResources().getString(R.string.delete_campaign))
                .setMessage(itemListener.adapter.activity.getResources().getString(R.string.delete_campaign_explain))
                .setNegativeButton(itemListener.adapter.activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(itemListener.adapter.activity.getResources().getString(R.string.delete), new DeleteCampaignClickListener(this))
                .show();
        // True tells the popup the click was consumed.
        return true;
    }
}
