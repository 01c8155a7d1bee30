/*
 * Shows stored push messages in a swipe-to-delete list and asks Firebase once for more. onCreate
 * gets or creates the shared MessageStore, registers this activity as a store listener, wires the
 * toolbar and list, hands the adapter a copy of the store's items, updates the empty view and then
 * starts the query. onItemAdded puts a message back into the adapter in sorted order, and
 * onDestroy unregisters the listener added in onCreate.
 */
package net.welsalin.message.review;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.Query;

import app.message.PushMessage;
import app.message.SpacingDecoration;
import app.message.review.list.ActivityItemListener;
import app.message.review.list.MessageAdapter;
import app.message.review.list.MessageChildListener;
import app.message.review.list.MessageStore;
import app.message.review.list.SwipeDeleteCallback;
import app.data.FirebaseRefs;
import app.message.payload.Payload;

import java.util.ArrayList;
import java.util.Collections;

import net.welsalin.R;

public class MessageReviewActivity extends AppCompatActivity implements MessageStore.StoreListener {

    public static final int defaultFlag = 0;
    public MessageStore messageStore;
    public MessageAdapter adapter;
    public RecyclerView recyclerView;
    public View emptyView;

    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_review);
        // Lazily create the shared store (double-checked locking)
        if (MessageStore.instance == null) {
            synchronized (MessageStore.class) {
                if (MessageStore.instance == null) {
                    // Only the first creation passes this activity to the store; later activities
                    // reuse that same instance.
                    MessageStore.instance = new MessageStore(this);
                }
            }
        }
        messageStore = MessageStore.instance;
        // An undo re-adds its message to the store, which calls onItemAdded.
        messageStore.listeners.add(this);
        backButton = findViewById(R.id.toolbar_back);

        setSupportActionBar(findViewById(R.id.toolbar));
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closing here leads to onDestroy, which drops this activity from the store's
                // listeners.
                finish();
            }
        });

        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recycler_view);

        Resources res = getResources();
        int spacingHorizontal = res.getDimensionPixelSize(R.dimen.unit_4);
        int spacingVertical = res.getDimensionPixelSize(R.dimen.unit_1);
        RecyclerView.ItemDecoration spacingDecoration = new SpacingDecoration(spacingHorizontal,
                spacingVertical);
        recyclerView.addItemDecoration(spacingDecoration);
        // The row count changes as messages are swiped away or put back, so the size is not fixed.
        recyclerView.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets a shallow copy of the store's list, so adding or removing rows in the
        // adapter does not change messageStore.items.
        adapter = new MessageAdapter(new ArrayList<>(messageStore.items), new ActivityItemListener(this));
        // Stable ids let RecyclerView match rows by id instead of by position when rows move.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Swipe left or right to delete
        ItemTouchHelper.Callback swipeDeleteCallback = new SwipeDeleteCallback(this, 0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeDeleteCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Called before the query so the empty view already reflects the copied store items.
        refreshEmptyView();
        Query query = FirebaseRefs.messagesRef()
                .orderByChild("status")
                .equalTo("DR")
                .limitToFirst(10);
        // A single-value listener fires once with at most ten children whose status is "DR",
        // ordered by that child, and is not kept for later changes.
        query.addListenerForSingleValueEvent(new MessageChildListener(this));
    }

    public final void refreshEmptyView() {
        // A null adapter counts as 0 rows, which shows the empty view.
        int count = adapter != null ? adapter.getItemCount() : 0;
        emptyView.setVisibility(count > 0 ? View.INVISIBLE : View.VISIBLE);
        // Rebuilding the options menu lets it follow the new row count.
        supportInvalidateOptionsMenu();
    }

    /** Puts a message back in its sorted place, as after an undo. */
    @Override
    public void onItemAdded(@NonNull PushMessage<Payload> item) {
        // Skips a message the adapter already holds, judged by equals, so a repeated undo adds no
        // second row.
        if (adapter.items.contains(item)) return;
        adapter.items.add(item);
        Collections.sort(adapter.items);
        // The position is looked up after sorting: with rows a and c, adding b sorts to a, b, c
        // and notifies an insertion at 1.
        adapter.notifyItemInserted(adapter.items.indexOf(item));
        refreshEmptyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the add in onCreate so the store no longer calls back into this finished
        // activity.
        messageStore.listeners.remove(this);
    }
}
