package app.message.review.list;

import android.view.View;

import app.message.PushMessage;

import net.welsalin.message.review.MessageReviewActivity;

/**
 * Undo for an approve or reject removal; re-adds the message through the store, which skips
 * duplicates.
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
        activity.dataHelper.addItem(item);
    }
}
