/*
 * Flips one message's flag in the adapter's shared selection map and rebinds its row. A message
 * with no entry counts as unselected, so its first toggle stores true.
 */
package app.message.review.list;

import app.message.PushMessage;

import java.util.Map;
import java.util.Objects;

/**
 * The review rows' SelectionHost: a tap or long press flips the row's selection.
 */
public final class SelectionToggleListener implements MessageViewHolder.SelectionHost {
    public final MessageAdapter adapter;

    public SelectionToggleListener(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void toggleSelection(PushMessage item) {
        Objects.requireNonNull(adapter);
        if (item == null) return;
        final Map<PushMessage, Boolean> states = MessageAdapter.selectionStates;
        Boolean selected = states.get(item);
        states.put(item, selected != null ? !selected : true);
        // The row to rebind is found by equality in the adapter's list.
        adapter.notifyItemChanged(adapter.items.indexOf(item));
    }
}
