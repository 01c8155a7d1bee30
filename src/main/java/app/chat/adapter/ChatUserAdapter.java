/*
 * Renders ChatItems from a ChatItemList that the activity and its listeners also fill, so the list
 * and the activity's roomIds must change together. Each bind sets the holder's chatId, colours the
 * name by the paid flag, formats the time and loads the avatar; a tap calls back into the
 * activity's openChat. dismissChat removes a room from both lists and writes the admin seen flag.
 */
package app.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.main.chat.item.ChatItem;
import app.main.chat.item.ChatItemList;
import net.welsalin.R;
import net.welsalin.chat.ui.ChatUserActivity;

/**
 * The chat list: one row per room with the last message; paid users' names are coloured. A tap
 * opens the room.
 */
public class ChatUserAdapter extends RecyclerView.Adapter<ChatUserViewHolder> {
    public Context context;
    public ChatItemList chatItems;
    public ChatUserActivity activity;

    public ChatUserAdapter(Context context, ChatItemList chatItems, ChatUserActivity activity) {
        this.context = context;
        this.chatItems = chatItems;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ChatUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_chat_user, parent, false);
        return new ChatUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChatUserViewHolder holder, int position) {
        final ChatItem item = chatItems.items.get(position);
        holder.chatId = item.id;
        holder.name.setText(item.name);
        // The colour is set on every bind, because a recycled holder keeps the previous row's
        // colour.
        holder.name.setTextColor(item.status.paid ? ContextCompat.getColor(context, R.color.colorPrimary) : Color.BLACK);
        holder.email.setText(item.email);
        holder.message.setText(item.details.text);
        // Hour, minute, month and day in the device locale and time zone; no year is shown.
        holder.time.setText(new SimpleDateFormat("HH:mm MM/dd", Locale.getDefault()).format(new Date(item.details.timestamp)));
        if ("default".equals(item.avatar)) {
            holder.avatar.setImageResource(R.drawable.ic_add_friend);
        } else {
            Picasso.get().load(item.avatar).placeholder(R.drawable.ic_add_friend).into(holder.avatar);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped rather than at bind, so it stays correct after
                // earlier rows are removed.
                activity.openChat(item.name, item.roomId, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return chatItems.items.size();
    }

    /** Takes the room off the list and marks it seen by the admin. */
    public void dismissChat(String chatId) {
        // Only the first row with this id is removed.
        for (int i = 0; i < chatItems.items.size(); i++) {
            if (chatItems.items.get(i).id.equals(chatId)) {
                chatItems.items.remove(i);
                activity.roomIds.remove(chatId);
                // Removing a single item lets the rows below move up and keeps their positions
                // current.
                notifyItemRemoved(i);
                break;
            }
        }
        // Written whether or not a row matched, so the room is marked seen even when it is not
        // listed.
        FirebaseDatabase.getInstance().getReference().child("chatSummary/" + chatId + "/seenAdmin").setValue(true);
    }
}
