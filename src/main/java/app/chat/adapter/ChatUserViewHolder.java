/*
 * Looks up the row's views once when the row is inflated, so each bind only sets text, colour and
 * image.
 */
package app.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.welsalin.R;

/**
 * A chat list row (rc_item_chat_user); chatId is the row's ChatItem id.
 */
public class ChatUserViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set on each bind from the row's ChatItem, so it follows the item when the holder is
     * recycled.
     */
    public String chatId;
    public ImageView avatar;
    public TextView name;
    public TextView email;
    public TextView message;
    public TextView time;

    public ChatUserViewHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.imageAvatar);
        name = itemView.findViewById(R.id.txtName);
        email = itemView.findViewById(R.id.txtEmail);
        message = itemView.findViewById(R.id.txtMessage);
        time = itemView.findViewById(R.id.textTime);
    }
}
