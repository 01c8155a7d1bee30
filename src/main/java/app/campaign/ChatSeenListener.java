/*
 * Sets the chat badge from a single chat summary. The count is 1 when the summary exists and
 * isSeenUser() is false. It is 0 otherwise, including when the node is missing or the listen is
 * cancelled.
 */
package app.campaign;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import net.welsalin.MainActivity;
import net.welsalin.model.ChatSummary;

public class ChatSeenListener implements ValueEventListener {
    public final MainActivity activity;

    public ChatSeenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        boolean seen = true;

        // A missing node counts as seen, giving a badge of 0.
        if (dataSnapshot.exists()) {
            ChatSummary chatSummary = dataSnapshot.getValue(ChatSummary.class);
            seen = chatSummary.isSeenUser();
        }
        long count = seen ? 0L : 1L;

        MainActivity.updateChatBadge(activity, count);
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        MainActivity.updateChatBadge(activity, 0L);
    }
}
