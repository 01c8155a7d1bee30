/*
 * Flips a message's selection in the static MessageAdapter.selections map and rebinds that row, so
 * the adapter switches between the summary view and the raw JSON view. A null item is ignored.
 */
package app.message;

import java.util.Map;

import app.message.review.list.MessageViewHolder;

public final class ItemToggleListener implements MessageViewHolder.SelectionHost {

    public final MessageAdapter adapter;

    @Override
    public final void toggleSelection(PushMessage item) {
        if (item != null) {
            Map<PushMessage, Boolean> selections = MessageAdapter.selections;
            Boolean selected = selections.get(item);
            // A message with no entry becomes TRUE on its first toggle.
            selections.put(item, selected != null ? !selected : Boolean.TRUE);
            // indexOf finds the row through PushMessage.equals, which compares only messageId.
            adapter.notifyItemChanged(adapter.items.indexOf(item));
        }
    }

    public ItemToggleListener(final MessageAdapter adapter) {
        this.adapter = adapter;
    }
}
