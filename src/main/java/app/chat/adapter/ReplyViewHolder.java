/*
 * Finds the reply text view once when the row is inflated, so binding a canned reply only sets its
 * text.
 */
package app.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.welsalin.R;

/**
 * A canned reply row (rc_item_reply).
 */
public class ReplyViewHolder extends RecyclerView.ViewHolder {
    public TextView replyText;

    public ReplyViewHolder(Context context, View itemView) {
        super(itemView);
        replyText = itemView.findViewById(R.id.txtReply);
    }
}
