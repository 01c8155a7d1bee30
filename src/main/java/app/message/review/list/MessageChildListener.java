/*
 * Turns each child of a database snapshot into a review message and adds it to the activity's list
 * in sorted position. A missing message id is filled from the child's key. Each new row is
 * announced to the adapter and scrolled into view, and then the empty view is refreshed. A child
 * that throws while being read is printed and skipped, and the loop goes on.
 */
package app.message.review.list;

import androidx.annotation.NonNull;

import app.message.PushMessage;
import app.message.payload.Payload;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Collections;

import net.welsalin.message.review.MessageReviewActivity;
import net.welsalin.model.MessageModel;

public class MessageChildListener implements ValueEventListener {
    public final MessageReviewActivity activity;


    public MessageChildListener(MessageReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        if (snapshot.exists()){

            for (DataSnapshot child:snapshot.getChildren()) {

                try {
                    MessageModel model = child.getValue(MessageModel.class);
                    if(model.getMessageId() == null || model.getMessageId().isEmpty()){
                        model.setMessageId(child.getKey());
                    }
                    PushMessage<Payload> item = PushMessage.fromModel(model);

                    MessageAdapter adapter = activity.adapter;
                    // A row the store already showed (kept there by an undo) is not added twice.
                    if (adapter.items.contains(item)) continue;
                    adapter.items.add(0, item);
                    // Sorting after the insert at index 0 decides the final place, so indexOf has
                    // to run after the sort to get the position to announce.
                    Collections.sort(adapter.items);

                    int position = adapter.items.indexOf(item);
                    adapter.notifyItemInserted(position);
                    activity.recyclerView.smoothScrollToPosition(position);
                    activity.refreshEmptyView();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }
}
