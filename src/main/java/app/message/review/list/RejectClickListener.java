/*
 * Sends a tap on the row's third button as action 3 with the current payload; for a promo on the
 * review screen, that rejects it.
 */
package app.message.review.list;

import android.view.View;

public final class RejectClickListener implements View.OnClickListener {
    public final MessageViewHolder holder;

    public RejectClickListener(MessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.performAction(3, holder.currentPayload());
    }
}
