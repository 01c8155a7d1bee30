/*
 * Merges a batch of messages into the activity's MessageStore, sorts it, saves it, and then
 * notifies store listeners once for each message in the batch.
 */
package app.message;

import android.view.View;

import java.util.Collections;
import java.util.List;

import net.welsalin.message.MessageActivity;

public final class AddItemsClickListener implements View.OnClickListener {

    public final MessageActivity activity;
    public final List messages;

    @Override
    public final void onClick(View view) {
        MessageStore store = activity.messageStore;
        store.messages.addAll(messages);
        // PushMessage.compareTo orders the newest first, so the sort has to run before persisting.
        Collections.sort(store.messages);
        store.persist();
        int size = messages.size();

        // Walks the batch from its last index down to 0, so a batch of three notifies the items at
        // indices 2, 1 and 0.
        while(true) {
            --size;
            if (size < 0) {
                return;
            }

            PushMessage newItem = (PushMessage)messages.get(size);
            store.notifyListeners(newItem);
        }
    }

    public AddItemsClickListener(final MessageActivity activity, final List messages) {
        this.activity = activity;
        this.messages = messages;
    }
}
