/*
 * Finds the message text, time and avatar views of an incoming message row once per inflation, so
 * binding only fills them.
 */
package app.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.welsalin.R;

/**
 * A message row from the other side of the chat (rc_item_message_friend).
 */
public class FriendMessageHolder extends RecyclerView.ViewHolder {
    public TextView message;
    public TextView time;
    public ImageView avatar;

    public FriendMessageHolder(View itemView) {
        super(itemView);
        message = itemView.findViewById(R.id.textMessage);
        time = itemView.findViewById(R.id.textTime);
        avatar = itemView.findViewById(R.id.imageAvatar);
    }
}
