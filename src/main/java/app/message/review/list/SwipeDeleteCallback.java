/*
 * Deletes a swiped review row from the activity's list and, when present, from the saved store. It
 * then shows a snackbar whose undo adds the message back through the store. onMove returns false,
 * so rows cannot be reordered by dragging.
 */
package app.message.review.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.message.PushMessage;

import com.google.android.material.snackbar.Snackbar;

import net.welsalin.R;
import net.welsalin.message.review.MessageReviewActivity;

public class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {

        public final MessageReviewActivity activity;

        public SwipeDeleteCallback(MessageReviewActivity activity, int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
            this.activity = activity;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView,
                              @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            // The position is read at swipe time, and that same index is used both to remove the
            // list entry and to announce the removal.
            final int position = holder.getAdapterPosition();
            final MessageAdapter adapter = activity.adapter;
            PushMessage item = adapter.items.remove(position);
            adapter.notifyItemRemoved(position);
            final MessageStore store = activity.messageStore;
            // The store removal goes by equality and is skipped, with no save, when the message
            // was never stored.
            if (store.items.contains(item)) {
                store.items.remove(item);
                store.save();
            }

            activity.refreshEmptyView();

            // The undo action keeps this callback and the removed message, so it can reach the
            // activity's store later.
            String msg = activity.getString(R.string.snackbar_item_deleted, 1);
            Snackbar.make(activity.recyclerView, msg, Snackbar.LENGTH_LONG)
                    .setAction(R.string.snackbar_item_undo, new UndoSwipeListener(this, item))
                    .show();
        }

    }
