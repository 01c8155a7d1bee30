/*
 * On every data change, turns each flagged room into a ChatItem appended to the activity's list,
 * records its id in roomIds and asks loadPaidStatus to fill the item's status. The adapter is told
 * once after the loop, so all the rows appear in one refresh; a cancelled read leaves the list as
 * it is.
 */
package app.chat.adapter;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.main.chat.item.ChatItem;
import app.main.chat.item.ChatItemDetails;
import app.main.chat.item.ChatItemStatus;
import net.welsalin.chat.ui.ChatUserActivity;
import net.welsalin.model.ChatSummary;

/**
 * Fills the chat list in flag mode from chatFlag/<roomId>, each a ChatSummary of the flagged room.
 * The rows show at once; each row's paid flag follows as its reads land.
 */
public class ChatFlagListener implements ValueEventListener {
    public final ChatUserActivity activity;

    public ChatFlagListener(ChatUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            ChatSummary summary = child.getValue(ChatSummary.class);
            ChatItem item = new ChatItem();
            // The room key serves as both the item id and the room id, which dismissChat and
            // openChat use.
            item.roomId = item.id = child.getKey();
            // "default" is the marker ChatUserAdapter checks to show the built-in icon instead of
            // loading a URL.
            item.avatar = summary.getImageUrl() == null ? "default" : summary.getImageUrl();
            item.name = summary.getName();
            item.email = summary.getEmail();
            item.status = new ChatItemStatus();
            item.details = new ChatItemDetails();
            item.details.text = summary.getMsg() == null ? "--" : summary.getMsg();
            // A missing timestamp becomes 0, which shows as the start of the epoch in the row.
            item.details.timestamp = summary.getTimestamp() == null ? 0L : (Long) summary.getTimestamp();
            activity.chatItems.items.add(item);
            activity.roomIds.add(item.id);
            activity.loadPaidStatus(item.id, item.status, false);
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
    }
}
