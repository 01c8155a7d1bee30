/*
 * Undo action for SwipeCallback's snackbar, which adds the swiped item back through the activity's
 * MessageStore.
 */
package app.message;

import android.view.View;

public final class UndoClickListener implements View.OnClickListener {

    public final SwipeCallback callback;
    public final PushMessage item;

    @Override
    public final void onClick(View view) {
        callback.activity.messageStore.add(item);
    }

    public UndoClickListener(SwipeCallback callback, PushMessage item) {
        this.callback = callback;
        this.item = item;
    }
}
