/*
 * Holds one review row's views and turns button presses into actions on the bound message. The
 * constructor wires the three buttons to actions 1, 2 and 3, and wires the row's tap and long
 * press to the selection host. performAction chooses by payload type and action number: it starts
 * an intent, copies text, or sends a promo's approve or reject to updateStatus. updateStatus
 * writes the new status to the database and removes the row from the activity's list and store,
 * offering an undo. bindButton sets each button's label and visibility to match those actions.
 */
package app.message.review.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.data.FirebaseRefs;
import app.message.PushMessage;
import app.message.Utils;
import app.message.payload.ActionKind;
import app.message.payload.AppPayload;
import app.message.payload.LinkPayload;
import app.message.payload.Payload;
import app.message.payload.PromoMessage;
import app.message.payload.TextPayload;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.Objects;

import net.welsalin.R;
import net.welsalin.message.TimeAgoTextView;
import net.welsalin.message.review.MessageReviewActivity;

public final class MessageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set by the adapter on each bind from its selection map; it decides whether the row shows
     * text or raw JSON.
     */
    public boolean selected = false;

    public final View selectorView;
    public final ImageView iconView;
    public final TimeAgoTextView timestampView;
    public final TextView rawView;
    public final TextView textView;
    public final TextView userView;
    public final Button button1;
    public final Button button2;
    public final Button button3;

    /**
     * The bound message; it is null after the row is recycled, and then currentPayload returns
     * null and button presses do nothing.
     */
    @Nullable
    public PushMessage<Payload> item;

    /**
     * Only an AdapterActionListener here allows approve and reject, in both updateStatus and
     * bindButton.
     */
    public ItemActionHost listener;

    public interface SelectionHost {
        void toggleSelection(PushMessage item);
    }
    public interface ItemActionHost {}

    public MessageViewHolder(@NonNull View itemView,
                             @NonNull SelectionHost selectionListener,
                             @NonNull ItemActionHost listener) {
        super(itemView);
        selectorView = itemView.findViewById(R.id.item_selector);
        iconView = itemView.findViewById(R.id.item_icon);
        timestampView = itemView.findViewById(R.id.item_timestamp);
        rawView = itemView.findViewById(R.id.item_raw);
        textView = itemView.findViewById(R.id.item_text);
        this.listener = listener;
        userView = itemView.findViewById(R.id.item_user);
        button1 = itemView.findViewById(R.id.item_btn_1);
        button2 = itemView.findViewById(R.id.item_btn_2);
        button3 = itemView.findViewById(R.id.item_btn_3);

        // Each listener reads the payload when clicked, not now, so it follows whatever message
        // the holder is later bound to.
        this.button1.setOnClickListener(new PrimaryActionClickListener(this));
        this.button2.setOnClickListener(new ApproveClickListener(this));
        this.button3.setOnClickListener(new RejectClickListener(this));
        itemView.setOnClickListener(new ItemClickListener(this, selectionListener));
        itemView.setOnLongClickListener(new ItemLongClickListener(this, selectionListener));
    }

    public final void updateStatus(final String key, final boolean positive) {
        // Only the review screen approves or rejects.
        if (!(listener instanceof AdapterActionListener)) return;
        // The position is taken now, before the database call, and used below to remove the row.
        final int position = this.getAdapterPosition();
        // The transaction writes the new status whatever the current value is, and its result is
        // not waited for: the row is removed right after it starts.
        FirebaseRefs.messagesRef()
                .child(key)
                .child("status")
                .runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                        try {
                            // "AP" marks the message approved, "RJ" rejected
                            mutableData.setValue(positive ? "AP" : "RJ");
                        } catch (Exception ignored) {}
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError,
                                           boolean committed,
                                           @Nullable DataSnapshot currentData) {
                    }
                });
        final MessageAdapter adapter = ((AdapterActionListener) listener).adapter;
        Objects.requireNonNull(adapter);
        if (item != null) {
            MessageAdapter.AdapterListener adapterListener = adapter.listener;
            if (adapterListener != null) {
                // The adapter's listener is expected to be an ActivityItemListener; it leads back
                // to the activity, whose adapter and store then drop the message.
                MessageReviewActivity activity = ((ActivityItemListener) adapterListener).activity;
                MessageAdapter activityAdapter = activity.adapter;
                // The list entry is removed by the captured position; the store copy is found by
                // equality and removed only if present, and save persists the shorter list.
                PushMessage<Payload> removed = activityAdapter.items.remove(position);
                activityAdapter.notifyItemRemoved(position);
                MessageStore store = activity.messageStore;
                if (store.items.contains(removed)) {
                    store.items.remove(removed);
                    store.save();
                }
                activity.refreshEmptyView();
                // The undo action gets the removed message, so it can reset the status and add the
                // message back through the store.
                String msg = activity.getString(R.string.snackbar_item_deleted, 1);
                Snackbar.make(activity.recyclerView, msg, Snackbar.LENGTH_LONG)
                        .setAction(R.string.snackbar_item_undo, new UndoDeleteListener(activity, removed))
                        .show();
            }
        }
    }

    /**
     * Example: tapping button 2 on a promo row calls performAction(2, promo), which reaches
     * updateStatus(key, true); the same tap on a link row returns without doing anything.
     */
    public final void performAction(int action, @Nullable Payload payload) {
        Context context = itemView.getContext();
        Intent intent = null;
        if (payload instanceof AppPayload) {
            final AppPayload appPayload = (AppPayload) payload;
            // App payloads go through ActionKind.kindOf: kind 0 opens the store intent, kind 1 the
            // uninstall intent, and any other kind does nothing.
            switch (ActionKind.kindOf(action)) {
                case 0:
                    intent = appPayload.storeIntent();
                    break;
                case 1:
                    intent = appPayload.uninstallIntent();
                    break;
                default:
                    return;
            }
        } else if (payload instanceof LinkPayload) {
            switch (action) {
                case 1:
                    intent = ((LinkPayload) payload).openIntent();
                    break;
                default:
                    return;
            }
        } else if (payload instanceof PromoMessage) {
            PromoMessage message = (PromoMessage) payload;
            switch (action) {
                case 1:
                    intent = message.openIntent();
                    break;
                // Approve and reject return at once, because updateStatus does its own work and
                // starts no activity.
                case 2:
                    updateStatus(message.key, true);
                    return;
                case 3:
                    updateStatus(message.key, false);
                    return;
                default:
                    return;
            }

        } else if (payload instanceof TextPayload) {
            switch (action) {
                case 1:
                    Utils.copyToClipboard(context, ((TextPayload) payload).text);
                    break;
            }
            return;
        } else {
            return;
        }
        // Only the app, link and promo-open branches get here, each with an intent set.
        Utils.startActivitySafely(context, intent);
    }

    @Nullable
    public final Payload currentPayload() {
        return item != null ? item.payload : null;
    }

    /**
     * The adapter calls this for actions 1 to 3 on every bind, so the action 1 call is the only
     * one that updates the user line.
     */
    public final void bindButton(int action, @NonNull Button button, @Nullable Payload payload) {
        // Every branch sets both visibility and text, since a recycled button keeps the previous
        // row's state. The user line shows a promo's text and is cleared for other rows.
        if (action == 1) {
            userView.setText(payload instanceof PromoMessage ? ((PromoMessage) payload).text : null);
        }
        if (payload instanceof AppPayload) {
            switch (ActionKind.kindOf(action)) {
                case 0:
                    button.setVisibility(View.VISIBLE);
                    button.setText(R.string.payload_app_store);
                    break;
                case 1:
                    button.setText(R.string.payload_app_uninstall);
                     // The uninstall label is always set, but the button is shown only when
                     // isInstalled is true for this row's context.
                     button.setVisibility(((AppPayload) payload).isInstalled(itemView.getContext()) ? View.VISIBLE : View.GONE);
                    break;
                default:
                    button.setVisibility(View.GONE);
                    button.setText(null);
                    break;
            }
        } else if (payload instanceof LinkPayload || payload instanceof PromoMessage) {
            switch (action) {
                case 1:
                    button.setVisibility(View.VISIBLE);
                    button.setText(R.string.payload_link_open);
                    break;
                case 2:
                    // Only a promo on the review screen can be approved or rejected (updateStatus).
                    button.setText(R.string.payload_link_approve);
                    button.setVisibility(payload instanceof PromoMessage && listener instanceof AdapterActionListener ? View.VISIBLE : View.GONE);
                    break;
                case 3:
                    button.setText(R.string.payload_link_reject);
                    button.setVisibility(payload instanceof PromoMessage && listener instanceof AdapterActionListener ? View.VISIBLE : View.GONE);
                    break;
                default:
                    button.setVisibility(View.GONE);
                    button.setText(null);
                    break;
            }
        }  else if (payload instanceof TextPayload) {
            switch (action) {
                case 1:
                    button.setVisibility(View.VISIBLE);
                    button.setText(R.string.payload_text_copy);
                    break;
                default:
                    button.setVisibility(View.GONE);
                    button.setText(null);
                    break;
            }
        } else   {
            button.setVisibility(View.GONE);
            button.setText(null);
        }
    }
}
