/*
 * Inbox screen over MessageStore's messages. onCreate wires the views, registers as a store
 * listener and two broadcast receivers, attaches the adapter and swipe handling, and asks for the
 * instance id. onDestroy undoes the listener and the receivers. New messages arrive through
 * onMessageAdded, which inserts them in sorted order. onListChanged keeps the empty view and the
 * menu in step with the list.
 */
package net.welsalin.message;

import android.content.BroadcastReceiver;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Collections;

import app.message.DeleteInstanceIdTask;
import app.message.MessageAdapter;
import app.message.MessageStore;
import app.message.PresenceCallback;
import app.message.PresenceTracker;
import app.message.PushMessage;
import app.message.SpacingDecoration;
import app.message.SubscribeClickListener;
import app.message.SwipeCallback;
import app.message.TokenCallback;
import app.message.TokenFetchListener;
import app.message.UnsubscribeClickListener;
import app.message.Utils;
import app.message.payload.Payload;
import net.welsalin.R;

/**
 * The message inbox: the stored push messages (swipe to delete, with undo), topic subscriptions,
 * this device's token and presence, and a reset of the instance id.
 */
public class MessageActivity extends AppCompatActivity implements MessageStore.MessageListener {

    /**
     * Shared store from getInstance; this screen stays in its listeners for its whole lifetime.
     */
    public MessageStore messageStore;
    public PresenceTracker presence;
    public MessageAdapter adapter;
    /**
     * Null until set; the copy item stays disabled while it is null.
     */
    public String token;
    public View rootView;
    public RecyclerView recyclerView;
    public View emptyView;
    public TextView presenceView;
    /**
     * Kept so onDestroy can unregister the same receivers that onCreate registered.
     */
    private BroadcastReceiver presenceReceiver;
    private BroadcastReceiver tokenReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        rootView = findViewById(R.id.root_view);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        emptyView = findViewById(R.id.empty_view);
        presenceView = findViewById(R.id.presence_view);
        recyclerView = findViewById(R.id.recycler_view);

        messageStore = MessageStore.getInstance(this);
        // Pushes that arrive while the inbox is open, and undone deletes, come in as onMessageAdded.
        messageStore.listeners.add(this);
        // One tracker for the process; RestartTask keeps it across the restart.
        if (PresenceTracker.instance == null) {
            // Created only when none exists; later screens reuse it.
            PresenceTracker.instance = new PresenceTracker(this);
        }
        presence = PresenceTracker.instance;
        // The label starts from the tracker's current state; later updates go to the receiver
        // built with PresenceCallback.
        presenceView.setText(presence.connected ? R.string.presence_online : R.string.presence_offline);
        presenceReceiver = Presence.register(this, new PresenceCallback(this));
        tokenReceiver = Token.register(this, new TokenCallback(this));

        Resources res = getResources();
        recyclerView.addItemDecoration(new SpacingDecoration(res.getDimensionPixelSize(R.dimen.unit_4),
                res.getDimensionPixelSize(R.dimen.unit_1)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(messageStore.messages);
        // Stable ids require the adapter to give each message the same id across list changes.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Swipes to the left or right are handed to SwipeCallback.
        new ItemTouchHelper(new SwipeCallback(this, 0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT))
                .attachToRecyclerView(recyclerView);
        // Runs once at start, so an empty store shows the empty view right away.
        onListChanged();

        // Bound to this activity, so the success listener is removed when the activity stops.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new TokenFetchListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener keeps the shared store from calling into a destroyed screen.
        messageStore.listeners.remove(this);
        unregisterReceiver(presenceReceiver);
        unregisterReceiver(tokenReceiver);
    }

    /** Shows the empty view when no message is listed. */
    public void onListChanged() {
        // INVISIBLE rather than GONE keeps the empty view's place in the layout.
        emptyView.setVisibility(adapter.getItemCount() > 0 ? View.INVISIBLE : View.VISIBLE);
        // Rebuilding the menu makes onPrepareOptionsMenu run again.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onMessageAdded(@NonNull PushMessage<Payload> msg) {
        // A message already listed, by PushMessage equality, is ignored, so a repeated add does
        // not duplicate a row.
        if (adapter.items.contains(msg)) return;
        adapter.items.add(msg);
        // Sorting by PushMessage's natural order and then finding the index lets
        // notifyItemInserted animate just that row at its sorted place; e.g. a message that lands
        // second notifies position 1.
        Collections.sort(adapter.items);
        adapter.notifyItemInserted(adapter.items.indexOf(msg));
        onListChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Copy is enabled only once a token is known.
        menu.findItem(R.id.action_copy_token).setEnabled(token != null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_subscribe || id == R.id.action_unsubscribe) {
            EditText topic = new EditText(this);
            topic.setHint(R.string.topics_hint);
            // Both items share one dialog, and the positive listener decides whether the typed
            // topics are subscribed or unsubscribed.
            boolean subscribe = id == R.id.action_subscribe;
            new AlertDialog.Builder(this)
                    .setTitle(item.getTitle())
                    .setView(topic)
                    .setPositiveButton(R.string.ok, subscribe ? new SubscribeClickListener(this, topic)
                            : new UnsubscribeClickListener(this, topic))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else if (id == R.id.action_copy_token) {
            // Reached only with a token, because the item is disabled while token is null.
            Utils.copyToClipboard(this, token);
        } else if (id == R.id.action_reset_id) {
            // deleteInstanceId blocks, so it runs off the main thread.
            new Thread(new DeleteInstanceIdTask(this)).start();
        } else {
            // Unknown items go to the default handling, which returns its own result.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
