package app.message.review.list;

import android.view.View;

import app.data.FirebaseRefs;
import app.message.PushMessage;
import app.message.payload.PromoMessage;

import net.welsalin.message.review.MessageReviewActivity;

/**
 * Undo for an approve or reject removal: the status goes back to draft ("DR") and the message
 * returns through the store, whose listener (the activity) puts the row back.
 */
public final class UndoDeleteListener implements View.OnClickListener {
    public final MessageReviewActivity activity;
    public final PushMessage item;

    public UndoDeleteListener(MessageReviewActivity activity, PushMessage item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(final View v) {
        // Only promo rows are approved or rejected (MessageViewHolder.performAction).
        FirebaseRefs.messagesRef().child(((PromoMessage) item.payload).key).child("status").setValue("DR");
        activity.messageStore.addItem(item);
    }
}
