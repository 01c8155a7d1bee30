/*
 * Passes a long press on the row to the selection host, toggling the current item like a tap;
 * returning true marks the press as handled, so no click follows it.
 */
package app.message.review.list;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final MessageViewHolder holder;
    public final MessageViewHolder.SelectionHost selectionListener;

    public ItemLongClickListener(MessageViewHolder holder, MessageViewHolder.SelectionHost selectionListener) {
        this.holder = holder;
        this.selectionListener = selectionListener;
    }

    @Override
    public final boolean onLongClick(View v) {
        selectionListener.toggleSelection(holder.item);
        return true;
    }
}
