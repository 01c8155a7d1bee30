/*
 * Lets an admin pick a canned reply and hands it back to the caller as an activity result.
 * loadReplies reads the chatReply node into rows and keeps them in the static cachedItems, so
 * later loads can reuse them without a database read. Non-admins get an empty list. A right swipe
 * on a row returns its text without moving on, and any other swipe returns it and asks the caller
 * to open the next chat. Both go through finishWithResult, which also echoes the chat id and
 * position the activity was started with.
 */
package net.welsalin.chat.ui;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.main.chat.item.ChatItem;
import app.main.chat.item.ChatItemList;
import app.main.chat.item.ChatItemDetails;
import app.main.chat.item.ChatItemStatus;
import app.chat.adapter.ReplyViewHolder;
import app.chat.adapter.ReplyAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.yarolegovich.lovelydialog.LovelyProgressDialog;

import java.util.ArrayList;

import net.welsalin.PagePromotionApplication;
import net.welsalin.R;

/**
 * Page to choose a reply - returns the picked reply to the calling activity as result
 */
public class ReplyActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView recyclerView;
    public ChatItemList replyItems = null;
    public ArrayList<String> replyIds = null;
    public ReplyAdapter adapter;
    public ImageView backButton;
    public LovelyProgressDialog progressDialog;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Ids of the cached rows, filled after a database load.
     */
    public ArrayList<String> cachedIds = new ArrayList<>();
    /**
     * Static, so loaded replies stay for the life of the process and every instance shares them.
     */
    public static ChatItemList cachedItems = new ChatItemList();
    /**
     * Chat id and list position from the starting intent, returned unchanged in the result.
     */
    public String chatId;
    public int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_reply);

        backButton = findViewById(R.id.toolbar_back);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.barTitle);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();// go back
            }
        });

        Intent intent = getIntent();
        chatId = intent.getStringExtra("id");
        // Position defaults to 0 when the extra is missing.
        position = intent.getIntExtra("position", 0);

        // replyItems starts null, so a new empty list is made here and replyIds stays null, which
        // triggers the first load below.
        if (replyItems == null) {
            replyItems = new ChatItemList();
            replyItems.items = new ArrayList<ChatItem>();
            if (replyItems.items.size() > 0) {
                replyIds = new ArrayList<String>();
                for (ChatItem item : replyItems.items) {
                    replyIds.add(item.id);
                }
            }
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.recycleListFriend);
        recyclerView.setLayoutManager(linearLayoutManager);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(this);
        adapter = new ReplyAdapter(ReplyActivity.this, replyItems, this);
        recyclerView.setAdapter(adapter);
        progressDialog = new LovelyProgressDialog(this);
        if (replyIds == null) {
            replyIds = new ArrayList<String>();
            progressDialog.setCancelable(false)
                    .setIcon(R.drawable.ic_add_friend)
                    .setTitle("Get all friend....")
                    .setTopColorRes(R.color.colorPrimary)
                    .show();
            loadReplies();
        }

        // Both directions are enabled, and right and left lead to different results.
        ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Non-admins cannot pick a reply by swiping.
                if (!PagePromotionApplication.isAdmin) return;
                switch (swipeDir) {
                    case ItemTouchHelper.RIGHT:
                        // Right: return the row's text with both flags false, so the caller does
                        // not move on.
                        finishWithResult(((ReplyViewHolder) viewHolder).replyText.getText().toString(), false, false);
                        break;
                    default:
                        // Any other direction, which here can only be left: return the text with
                        // both flags true.
                        finishWithResult(((ReplyViewHolder) viewHolder).replyText.getText().toString(), true, true);
                        break;
                }
            }

            // Left empty, so the swiped row is not drawn sliding with the finger.
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(swipeCallback);
        helper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onRefresh() {
        // Once the cache and replyItems share one list, clearing replyItems.items also empties
        // cachedItems.items, so a refresh reads the database again.
        replyIds.clear();
        replyItems.items.clear();
        adapter.notifyDataSetChanged();
        loadReplies();
    }

    public final void loadReplies() {
        if (PagePromotionApplication.isAdmin) {
            // An empty cache, including after a load that found no replies, leads to a database
            // read.
            if (cachedItems.items.size() == 0) {
                FirebaseDatabase.getInstance()
                        .getReference()
                        .child("chatReply")
                        .orderByKey()
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                                        String key = child.getKey();
                                        // Each child holds one reply string under its key; the key
                                        // becomes id and roomId, and the text fills both name and
                                        // email.
                                        String reply = (String) child.getValue();
                                        ChatItem item = new ChatItem();
                                        item.id = key;
                                        item.roomId = key;
                                        item.avatar = "default";
                                        item.name = reply;
                                        item.email = reply;
                                        item.status = new ChatItemStatus();
                                        item.status.paid = false;
                                        item.details = new ChatItemDetails();
                                        item.details.text = "--";
                                        item.details.timestamp = 0L;
                                        replyItems.items.add(item);
                                        replyIds.add(key);
                                    }
                                }
                                // The cache takes the same list object, not a copy.
                                cachedItems.items = replyItems.items;
                                cachedIds.addAll(replyIds);
                                adapter.notifyDataSetChanged();
                                progressDialog.dismiss();
                                swipeRefresh.setRefreshing(false);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                progressDialog.dismiss();
                                swipeRefresh.setRefreshing(false);
                            }
                        });
            } else {
                // load from cache
                replyItems.items = cachedItems.items;
                // Serving from the cache shows the rows at once, without a read.
                replyIds.addAll(cachedIds);
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
                swipeRefresh.setRefreshing(false);
            }
        } else {
            // Non-admins load nothing; only the loading indicators are cleared.
            progressDialog.dismiss();
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here avoids a leaked dialog window if the activity closes during a load.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns RESULT_OK with the reply under "msg", plus the starting id and position. The
     * openNext argument goes to the "forceNext" extra and usePosition to the "openNext" extra; the
     * swipe handler passes equal values for both.
     */
    public void finishWithResult(String result, boolean openNext, boolean usePosition) {

        Intent intent = new Intent();
        intent.putExtra("id", chatId);
        intent.putExtra("position", position);
        intent.putExtra("msg", result);
        intent.putExtra("forceNext", openNext);
        intent.putExtra("openNext", usePosition);
        setResult(RESULT_OK, intent);
        finish();
    }
}
