/*
 * Deletes a message row when it is swiped. The item is removed from the adapter and, if present,
 * from the MessageStore, which is then saved. A snackbar offers an undo that re-adds the item
 * through the store.
 */
package app.message;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import app.message.payload.Payload;
import net.welsalin.R;
import net.welsalin.message.MessageActivity;

public class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    public final MessageActivity activity;

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder2) {
        // Returning false means a drag never reorders rows.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder vh, int direction) {
        int position = vh.getAdapterPosition();
        MessageAdapter adapter = activity.adapter;
        PushMessage<Payload> item = adapter.items.remove(position);
        // The adapter is notified right after its list changes, before the store work, so the row
        // animates out at once.
        adapter.notifyItemRemoved(position);
        MessageStore store = activity.messageStore;
        // Persisting only when the store held the item avoids a write for rows that were never
        // stored.
        if (store.messages.contains(item)) {
            store.messages.remove(item);
            store.persist();
        }

        activity.onListChanged();

        // The format argument is the number of deleted items, which is always 1 for a single
        // swipe.
        String removedMsg = activity.getString(R.string.snackbar_item_deleted, 1);
        Snackbar.make(activity.rootView, removedMsg, Snackbar.LENGTH_LONG).setAction(R.string.snackbar_item_undo, new UndoClickListener(this, item)).show();
    }

    public SwipeCallback(final MessageActivity activity, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.activity = activity;
    }
}
