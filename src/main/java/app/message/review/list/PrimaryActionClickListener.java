/*
 * Sends a tap on the row's first button as action 1 with the current payload, for example to open
 * a link or copy text.
 */
package app.message.review.list;

import android.view.View;

public final class PrimaryActionClickListener implements View.OnClickListener {
    public final MessageViewHolder holder;

    public PrimaryActionClickListener(MessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.performAction(1, holder.currentPayload());
    }
}
