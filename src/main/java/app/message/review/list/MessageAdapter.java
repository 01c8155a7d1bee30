/*
 * Shows review messages as rows. Each bind copies one message into a MessageViewHolder, picks
 * display text or raw JSON by the row's selection, and sets up the three action buttons. Stable
 * ids and selection flags live in static maps that every adapter instance shares. Each holder gets
 * listeners that point back here, so row clicks can flip selection and approve or reject can reach
 * the activity.
 */
package app.message.review.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.message.PushMessage;
import app.message.payload.Payload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.welsalin.R;

public class MessageAdapter extends RecyclerView.Adapter {
    /**
     * Maps a message id to a row id; numbers are handed out in first-seen order and shared by all
     * adapters.
     */
    public static final Map<String, Long> itemIds = new HashMap<>();
    /**
     * Holds a selection flag per message, found by message equality; a missing entry means not
     * selected.
     */
    public static final Map<PushMessage, Boolean> selectionStates = new HashMap<>();

    @NonNull
    public final List<PushMessage<Payload>> items = new ArrayList<>();

    public interface AdapterListener {
    }

    public AdapterListener listener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Stable ids: each message id gets the next number the first time it is seen
        String itemKey = items.get(position).messageId;
        Long itemId = itemIds.get(itemKey);
        if (itemId == null) {
            // The map's size is the next unused number because this class only adds entries: ids
            // "x" then "y" get 0 and 1, and "x" later returns 0 again.
            itemId = (long) itemIds.size();
            itemIds.put(itemKey, itemId);
        }
        return itemId;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final MessageViewHolder holder = (MessageViewHolder) viewHolder;
        final PushMessage<Payload> item = items.get(position);
        holder.item = item;
        holder.selected = Boolean.TRUE.equals(selectionStates.get(item));


        holder.iconView.setImageResource(item.payload.iconResource());
        // A send time in the future is clamped to now, so the label never shows a time ahead of
        // the clock.
        holder.timestampView.setTimestamp(Math.min(item.sentTime, System.currentTimeMillis()));


        holder.selectorView.setActivated(holder.selected);
        // A selected row hides the display text and shows the whole message as JSON indented by
        // two spaces, while an unselected row does the opposite, so both views are reset on every
        // bind.
        if (holder.selected) {
            holder.textView.setText(null);
            holder.textView.setVisibility(View.GONE);

            String rawText = holder.item != null && holder.item.data != null
                    ? MessageStore.moshi.adapter(PushMessage.class).indent("  ").toJson(holder.item)
                    : null;
            holder.rawView.setText(rawText);
            holder.rawView.setVisibility(TextUtils.isEmpty(rawText) ? View.GONE : View.VISIBLE);
        } else {
            CharSequence text = holder.currentPayload() != null
                    ? holder.currentPayload().display()
                    : null;
            holder.textView.setText(text);
            holder.textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

            holder.rawView.setText(null);
            holder.rawView.setVisibility(View.GONE);
        }

        // Buttons 1 to 3 carry actions 1 to 3, matching the click listeners the holder sets up.
        Payload message = holder.item != null ? holder.item.payload : null;
        holder.bindButton(1, holder.button1, message);
        holder.bindButton(2, holder.button2, message);
        holder.bindButton(3, holder.button3, message);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_payload, parent, false);
        return new MessageViewHolder(view, new SelectionToggleListener(this), new AdapterActionListener(this));
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        MessageViewHolder viewHolder = (MessageViewHolder) holder;
        // Clearing the item makes clicks on a recycled row do nothing until it is bound again.
        viewHolder.item = null;
        viewHolder.timestampView.setTimestamp(0L);
    }

    public MessageAdapter(@NonNull List<PushMessage<Payload>> items, AdapterListener listener) {
        this.listener = listener;
        this.items.addAll(items);
    }
}
