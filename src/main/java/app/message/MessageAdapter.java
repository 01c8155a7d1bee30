/*
 * Shows push messages as rows with an icon, a timestamp and up to three buttons. A selected row
 * shows the whole message as indented JSON, and an unselected row shows its payload's display
 * text. Both the selection state and the row ids live in static maps keyed by message, so they
 * outlast any one adapter instance. ItemToggleListener changes a selection and asks this adapter
 * to rebind the row.
 */
package app.message;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.message.payload.Payload;
import app.message.review.list.MessageViewHolder;
import net.welsalin.R;

public class MessageAdapter extends RecyclerView.Adapter {

    @NonNull
    public final List<PushMessage<Payload>> items = new ArrayList<>();
    /**
     * Static and never cleared, so a messageId keeps the same row id for the life of the process.
     */
    public static final Map<String, Long> itemIds = new HashMap<>();

    /**
     * Keyed by PushMessage equality, meaning messageId, so a selection follows the message even if
     * it is rebuilt as a new object.
     */
    public static final Map<PushMessage, Boolean> selections = new HashMap<>();

    @Override
    public long getItemId(int position) {
        String msgId = items.get(position).messageId;

        // Ids are handed out in order of first sight: the first messageId seen gets 0, the next
        // new one gets 1, and a repeated messageId gets its earlier id back.
        Long id = itemIds.get(msgId);
        if (id == null) {
            id = (long) itemIds.size();
            itemIds.put(msgId, id);
        }
        return id;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final MessageViewHolder vh = (MessageViewHolder) holder;
        vh.item = items.get(position);
        // A message with no entry reads as not selected.
        vh.selected = Boolean.TRUE.equals(selections.get(vh.item));
        vh.iconView.setImageResource(vh.item.payload.iconResource());
        // Clamps a sent time in the future to the present moment.
        vh.timestampView.setTimestamp(Math.min(vh.item.sentTime, System.currentTimeMillis()));

        vh.selectorView.setActivated(vh.selected);

        if (vh.selected) {

            vh.textView.setText(null);
            vh.textView.setVisibility(View.GONE);

            // JSON is built only when data is non-null; messages from PushMessage.fromModel carry
            // an empty map, so they still render.
            String json = vh.item != null && vh.item.data != null? MessageStore.moshi
                    .adapter(PushMessage.class)
                    .indent("  ")
                    .toJson(vh.item) : null;
            vh.rawView.setText(json);
            vh.rawView.setVisibility(TextUtils.isEmpty(json) ? View.GONE : View.VISIBLE);

        } else {
            Payload payload = vh.currentPayload();

            CharSequence text = payload != null ? payload.display() : null;
            vh.textView.setText(text);
            vh.textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

            vh.rawView.setText(null);
            vh.rawView.setVisibility(View.GONE);
        }
        Payload payload = vh.item != null? vh.item.payload : null;
        vh.bindButton(1, vh.button1, payload);
        vh.bindButton(2, vh.button2, payload);
        vh.bindButton(3, vh.button3, payload);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_payload, parent, false);
        // Each holder gets a toggle listener tied to this adapter. The inbox is no review screen, so
        // its rows offer no approve or reject.
        return new MessageViewHolder(view, new ItemToggleListener(this), new MessageViewHolder.ItemActionHost() {});
    }

    /** @param holder this item's {@link RecyclerView.ViewHolder} */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Cleanup each item
        MessageViewHolder vh = (MessageViewHolder) holder;
        // Clearing the item means a recycled holder no longer refers to the message it last
        // showed.
        vh.item = null;
        vh.timestampView.setTimestamp(0L);
    }

    @Override
    public int getItemCount() { return items.size(); }

    /**
     * Copies the given messages. Later changes to that list do not reach this adapter.
     */
    public MessageAdapter(@NonNull List<PushMessage<Payload>> messages) {
        items.addAll(messages);
    }
}
