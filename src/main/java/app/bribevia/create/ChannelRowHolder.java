/*
 * Binds one LogSub to a subscriber row and opens the subscriber popup menu when either the row or
 * its more icon is tapped, anchored to the icon. The time text comes from the adapter's timeAgo,
 * and clicks on the menu go to ChannelMenuListener.
 */
package app.bribevia.create;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.data.CircleTransform;
import net.welsalin.R;
import net.welsalin.model.LogSub;

/**
 * One subscriber of a campaign; a click opens the visit / report popup.
 */
public class ChannelRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final SubCampaignDetailAdapter adapter;
    public ImageView avatarView, moreIcon;
    public TextView nameView, timeView;

    public ChannelRowHolder(SubCampaignDetailAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        avatarView = v.findViewById(R.id.author_icon);
        nameView = v.findViewById(R.id.txtUserName);
        timeView = v.findViewById(R.id.txtUserTimeStamp);
        moreIcon = v.findViewById(R.id.img_user_more);
        v.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
    }

    public void bind(LogSub log) {
        nameView.setText(log.getSubName());
        timeView.setText(adapter.timeAgo((Long) log.getTime()));
        Picasso.get().load(log.getSubPhoto()).transform(new CircleTransform()).into(avatarView);
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(adapter.activity, moreIcon);
        popup.getMenuInflater().inflate(R.menu.popup_menu_subscriber, popup.getMenu());
        // The adapter position is read at click time; row 0 is the campaign header, so subscriber
        // i sits at position i + 1.
        popup.setOnMenuItemClickListener(new ChannelMenuListener(this, getAdapterPosition()));
        popup.show();
    }
}
