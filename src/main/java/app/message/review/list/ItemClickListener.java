/*
 * Passes a tap on the row to the selection host with the holder's item as it is at tap time, so a
 * rebound row toggles its current message.
 */
package app.message.review.list;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final MessageViewHolder holder;
    public final MessageViewHolder.SelectionHost selectionListener;

    public ItemClickListener(MessageViewHolder holder, MessageViewHolder.SelectionHost selectionListener) {
        this.holder = holder;
        this.selectionListener = selectionListener;
    }

    @Override
    public final void onClick(View v) {
        selectionListener.toggleSelection(holder.item);
    }
}
