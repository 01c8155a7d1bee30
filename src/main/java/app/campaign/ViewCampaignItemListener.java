/*
 * Handles taps on a view-campaign row. A plain tap opens ViewCampaignDetailActivity with the
 * campaign key as the extra. The overflow button shows the popup menu, whose choice goes to
 * ViewCampaignMenuListener for a delete confirmation. Both need the adapter's activity, so it must
 * be set first.
 */
package app.campaign;

import android.content.Intent;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import net.welsalin.R;
import net.welsalin.view4view.ViewCampaignDetailActivity;

public class ViewCampaignItemListener implements CampaignViewHolder.CampaignActionListener {
    public final CampaignAdapter adapter;

    public ViewCampaignItemListener(CampaignAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(adapter.activity, ViewCampaignDetailActivity.class);
        intent.putExtra("campaign_path_string_extra", adapter.items.get(position).second.getKey());
        adapter.activity.startActivity(intent);
    }

    @Override
    public void onMoreClick(View view, int position) {
        PopupMenu popup = new PopupMenu(adapter.activity, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());

        // The row position is saved now and used later when the delete runs.
        popup.setOnMenuItemClickListener(new ViewCampaignMenuListener(this, position));

        popup.show();
    }
}
