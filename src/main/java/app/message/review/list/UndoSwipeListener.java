package app.message.review.list;

import android.view.View;

import app.message.PushMessage;

/**
 * Snackbar undo for a swipe delete; restores the message through the store, which ignores it if
 * already present, and whose listener (the activity) puts the row back.
 */
public final class UndoSwipeListener implements View.OnClickListener {
    public final SwipeDeleteCallback owner;
    public final PushMessage item;

    public UndoSwipeListener(SwipeDeleteCallback owner, PushMessage item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.messageStore.addItem(item);
    }
}
