/*
 * Sends a tap on the row's second button as action 2 with the current payload; for a promo on the
 * review screen, that approves it.
 */
package app.message.review.list;

import android.view.View;

public final class ApproveClickListener implements View.OnClickListener {
    public final MessageViewHolder holder;

    public ApproveClickListener(MessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.performAction(2, holder.currentPayload());
    }
}
