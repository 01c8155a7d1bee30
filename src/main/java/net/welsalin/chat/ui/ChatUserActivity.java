/*
 * Shows the chat list and keeps it in step with Firebase Realtime Database. For an admin,
 * loadChats reads either flagged chats through ChatFlagListener or unseen chat summaries. For each
 * summary, loadPaidStatus starts two account reads, and checkLoadComplete counts the answers until
 * populateList can sort the summaries and turn them into ChatItem rows. For anyone else, it builds
 * one support row from the user's own summary and opens it at once. The summaries list,
 * summaryCount and loadedCount are shared load state that each load resets, and a swipe refresh or
 * the flag button clears the rows before loading again. Chats open through openChat with request
 * code 11, and onActivityResult uses that result to dismiss a chat or open the next row.
 */
package net.welsalin.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.main.chat.session.ChatSession;
import app.main.chat.item.ChatItem;
import app.main.chat.item.PayableSummary;
import app.main.chat.item.ChatItemList;
import app.main.chat.item.ChatItemDetails;
import app.main.chat.item.ChatItemStatus;
import app.chat.adapter.ChatFlagListener;
import app.chat.adapter.MemberSearchListener;
import app.chat.adapter.ChatUserAdapter;
import app.chat.adapter.ChatUserViewHolder;
import app.data.FirebaseRefs;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.yarolegovich.lovelydialog.LovelyProgressDialog;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.welsalin.PagePromotionApplication;
import net.welsalin.R;
import net.welsalin.model.ChatSummary;

/**
 * Lists chat rooms. With PagePromotionApplication.isAdmin set it shows unseen summaries, or
 * flagged chats in flag mode; otherwise it shows one support chat for the signed-in user and opens
 * it.
 */
public class ChatUserActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final int DEFAULT_POSITION = 0;
    /** The support account's uid: the admin. */
    public static final String SUPPORT_ID = "Tq2iETW5Y9WnbDJLc3VbCAGmMuz2";

    public RecyclerView recyclerView;
    public ChatUserAdapter adapter;
    public ImageView backButton;
    public LovelyProgressDialog progressDialog;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Backing list handed to the adapter; load callbacks append to chatItems.items and notify the
     * adapter, and onRefresh empties it.
     */
    public ChatItemList chatItems = null;
    /**
     * Ids of the rows in chatItems, in the same order; it stays null until onCreate starts the
     * first load.
     */
    public ArrayList<String> roomIds = null;
    /**
     * Outline of the flag button, gray while flagMode is off and red while it is on.
     */
    public ShapeDrawable flagDrawable = new ShapeDrawable();

    /**
     * Summaries of the current admin load. loadChats replaces the list object each time, and
     * callbacks compare their captured reference with it to ignore answers from an older load.
     */
    public List<ChatSummary> summaries = new ArrayList<>();
    public boolean flagMode = false;
    /**
     * Number of summaries in the current load; checkLoadComplete waits for twice this many
     * answers, two per summary.
     */
    public int summaryCount = 0;
    /**
     * Answers counted so far by checkLoadComplete; loadChats resets it to 0.
     */
    public int loadedCount = 0;
    public CountDownTimer refreshTimer;
    public FloatingActionButton fab;
    public AddMemberListener addMemberListener;
    public Button flagButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_users);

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
        flagButton = findViewById(R.id.flag_button);
        // A rectangle drawn with a 50 px stroke style paints only a wide outline as the button
        // background.
        flagDrawable.setShape(new RectShape());
        flagDrawable.getPaint().setColor(Color.GRAY);
        flagDrawable.getPaint().setStrokeWidth(50f);
        flagDrawable.getPaint().setStyle(Paint.Style.STROKE);
        flagButton.setBackground(flagDrawable);
        flagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle reloads from scratch, so the rows switch between flagged chats and
                // unseen summaries.
                flagMode = !flagMode;
                flagDrawable.getPaint().setColor(flagMode ? Color.RED : Color.GRAY);
                onRefresh();
            }
        });

        fab = findViewById(R.id.fab);
        // The add-member fab and the flag button are shown only to admins.
        if (PagePromotionApplication.isAdmin) {
            fab.show();
            flagButton.setVisibility(View.VISIBLE);
        } else {
            fab.hide();
            flagButton.setVisibility(View.GONE);
        }
        addMemberListener = new AddMemberListener(this);
        fab.setOnClickListener(addMemberListener);

        // Started after each load and cancelled in onRefresh and onDestroy. The second argument is
        // the tick interval, 10000 ms.
        refreshTimer = new CountDownTimer(System.currentTimeMillis(), 10000) {

            public void onTick(long millisUntilFinished) {
                // not used
            }

            public void onFinish() {
            }
        };
        // chatItems starts null, so a new empty list is always made here and roomIds stays null,
        // which makes the block below run the first load.
        if (chatItems == null) {
            chatItems = new ChatItemList();
            chatItems.items = new ArrayList<ChatItem>();
            if (chatItems.items.size() > 0) {
                roomIds = new ArrayList<String>();
                for (ChatItem item : chatItems.items) {
                    roomIds.add(item.id);
                }
                refreshTimer.start();
            }
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.recycleListFriend);
        recyclerView.setLayoutManager(linearLayoutManager);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(this);

        // The adapter gets the same ChatItemList object, so later changes to chatItems.items
        // appear after notifyDataSetChanged.
        adapter = new ChatUserAdapter(ChatUserActivity.this, chatItems, this);
        recyclerView.setAdapter(adapter);
        progressDialog = new LovelyProgressDialog(this);
        // First load: the non-cancelable dialog stays up until populateList, the flag branch, the
        // non-admin callback or a cancelled read dismisses it.
        if (roomIds == null) {
            roomIds = new ArrayList<String>();
            progressDialog.setCancelable(false)
                    .setIcon(R.drawable.ic_add_friend)
                    .setTitle("Getting all members....")
                    .setTopColorRes(R.color.colorPrimary)
                    .show();
            loadChats();
        }

        // Only right swipes are enabled, and onMove refuses every drag.
        ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // For non-admins a swipe stops here and no chat is dismissed.
                if (!PagePromotionApplication.isAdmin) return;
                ChatUserViewHolder thisHolder = (ChatUserViewHolder) viewHolder;
                // The holder's chatId is the key handed to adapter.dismissChat.
                String chatId = thisHolder.chatId;
                adapter.dismissChat(chatId);
            }

            // Left empty, so the default drawing that slides the row with the finger does not
            // happen.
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
        // Both lists are cleared before loading because populateList and the non-admin callback
        // only append; without this, each refresh would duplicate rows.
        roomIds.clear();
        chatItems.items.clear();
        adapter.notifyDataSetChanged();

        // The timer is stopped here and started again when the new load completes.
        refreshTimer.cancel();
        loadChats();
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog avoids a leaked window if the activity closes during a load, and
        // cancelling the timer keeps it from outliving the activity.
        progressDialog.dismiss();
        refreshTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Makes two single-value reads per room, purCoin and vipAccount. The paid flag is OR-ed in, so
     * it only goes from false to true and callback order doesn't matter. With finalLoad, each read
     * calls checkLoadComplete exactly once, on success, missing data or cancel, unless a later load
     * has replaced summaries. That gives the two calls per summary that the threshold counts on.
     */
    public void loadPaidStatus(String chatId, PayableSummary summary, boolean finalLoad) {
        // Captures the summaries list of the load that made this call; if loadChats runs again
        // meanwhile, summaries points to a new list and these answers no longer count.
        final List<ChatSummary> batch = summaries;
        FirebaseDatabase.getInstance()
                .getReference()
                .child("account/" +  chatId + "/userdata/purCoin")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            // Firebase returns whole numbers as Long; a positive purCoin marks the
                            // summary paid, while zero or a missing node leaves it unchanged.
                            long coinValue = (Long) dataSnapshot.getValue();
                            summary.setPaid((coinValue > 0) || summary.isPaid());
                            // Outside a final load the adapter is told at once; in a final load
                            // populateList builds the rows after all answers arrive.
                            if (!finalLoad) adapter.notifyDataSetChanged();
                        }
                        if (finalLoad && batch == summaries) checkLoadComplete(ChatUserActivity.this);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        if (finalLoad && batch == summaries) checkLoadComplete(ChatUserActivity.this);
                    }
                });
        FirebaseDatabase.getInstance()
                .getReference()
                .child("account/" +  chatId + "/static/vipAccount")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            boolean vipStatus = (Boolean) dataSnapshot.getValue();
                            summary.setPaid(vipStatus || summary.isPaid());
                            if (!finalLoad) adapter.notifyDataSetChanged();
                        }
                        if (finalLoad && batch == summaries) checkLoadComplete(ChatUserActivity.this);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        if (finalLoad && batch == summaries) checkLoadComplete(ChatUserActivity.this);
                    }
                });
    }

    /**
     * Counts one finished read and builds the list once loadedCount reaches summaryCount * 2.
     * Example: 3 summaries give 6 reads, so the sixth call, in whatever order the reads finish,
     * triggers populateList. Locking on the activity keeps the increment and the check together.
     */
    public static void checkLoadComplete(ChatUserActivity that) {
        synchronized (that) {
            that.loadedCount ++;
            if (that.loadedCount >= that.summaryCount * 2) {
                that.populateList();
            }
        }
    }

    /**
     * Turns the collected summaries into rows. It only appends to chatItems.items and roomIds, so
     * callers must clear them first, as onRefresh does. It ends the loading state by dismissing
     * the dialog, stopping the spinner and starting the timer.
     */
    public final void populateList() {
        // sort the summaries: paid first, then by timestamp
        Collections.sort(summaries, new Comparator() {
            @Override
            public int compare(Object o1Raw, Object o2Raw) {
                ChatSummary o1 = (ChatSummary) o1Raw;
                ChatSummary o2 = (ChatSummary) o2Raw;
                int sortVal = 0;
                try {
                    // put paid above not paid always
                    Integer paidVal1 = o1.isPaid() ? 0 : 1;
                    Integer paidVal2 = o2.isPaid() ? 0 : 1;

                    // Within the same paid group, timestamps sort in ascending order, oldest
                    // first, and a missing timestamp counts as 0. Example: unpaid at 500 and paid
                    // at 900 sort as paid(900), unpaid(500); two unpaid summaries at 500 and 200
                    // sort as 200, then 500.
                    if (paidVal1.compareTo(paidVal2) == 0) {
                        Long time1 = o1.getTimestamp() == null ? 0l : (Long) o1.getTimestamp();
                        Long time2 = o2.getTimestamp() == null ? 0l : (Long) o2.getTimestamp();
                        sortVal = time1.compareTo(time2);
                    } else {
                        sortVal = paidVal1.compareTo(paidVal2);
                    }
                } catch (Exception e) {

                }
                // If the comparison throws, for example when a timestamp is not a Long, sortVal
                // stays 0 and the pair counts as equal.
                return sortVal;
            }
        });
        // load summaries
        for (ChatSummary summary : summaries) {
            ChatItem chatItem = new ChatItem();
            // The summary's room id, taken from its database key in loadChats, serves as both row
            // id and room id.
            chatItem.roomId = chatItem.id = summary.getRoomId();
            // A missing image or message gets a placeholder, "default" or "--"; a missing
            // timestamp keeps whatever ChatItemDetails starts with.
            chatItem.avatar = summary.getImageUrl() == null ? "default" : summary.getImageUrl();
            chatItem.name = summary.getName();
            chatItem.email = summary.getEmail();
            chatItem.status = new ChatItemStatus();
            chatItem.status.paid = summary.isPaid();
            chatItem.details = new ChatItemDetails();
            chatItem.details.text = summary.getMsg() == null ? "--" : summary.getMsg();
            chatItem.details.timestamp = summary.getTimestamp() == null ? chatItem.details.timestamp : (Long) summary.getTimestamp();

            chatItems.items.add(chatItem);
            roomIds.add(chatItem.id);
        }

        // notify view
        adapter.notifyDataSetChanged();
        progressDialog.dismiss();
        swipeRefresh.setRefreshing(false);
        // The timer restarts after each completed admin summary load.
        refreshTimer.start();
    }

    /**
     * Starts a new load; resetting the counters and replacing summaries with a new list makes
     * callbacks from an earlier load fail their batch check.
     */
    public final void loadChats() {
        loadedCount = 0;
        summaryCount = 0;
        summaries = new ArrayList<>();
        final List<ChatSummary> batch = summaries;
        if (PagePromotionApplication.isAdmin) {
            if (flagMode) {
                // Flagged chats are read in key order and handed to ChatFlagListener; the dialog
                // and spinner are cleared at once, without waiting for that read.
                FirebaseDatabase.getInstance()
                        .getReference()
                        .child("chatFlag")
                        .orderByKey()
                        .addListenerForSingleValueEvent(new ChatFlagListener(this));
                // notify view
                progressDialog.dismiss();
                swipeRefresh.setRefreshing(false);
            } else {
                // Reads at most 1000 chat summaries whose seenAdmin child is false.
                FirebaseDatabase.getInstance()
                        .getReference()
                        .child("chatSummary")
                        .orderByChild("seenAdmin")
                        .equalTo(false)
                        .limitToFirst(1000)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // The answer of a load that a later one replaced is dropped.
                                if (batch != summaries) return;
                                if (dataSnapshot.exists()) {
                                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                        ChatSummary summary = ds.getValue(ChatSummary.class);
                                        // The child key is kept as the summary's room id.
                                        summary.setRoomId(ds.getKey());
                                        summaryCount ++;
                                        summaries.add(summary);
                                    }
                                    // With no children the list is built at once, since no
                                    // paid-status read would ever bring checkLoadComplete to its
                                    // threshold; otherwise each summary starts two reads.
                                    if (summaryCount == 0) {
                                        populateList();
                                    } else {
                                        for (ChatSummary summary : summaries) {
                                            loadPaidStatus(summary.getRoomId(), summary, true);
                                        }
                                    }
                                } else {
                                    // No matching summaries: building the empty list ends the
                                    // loading state.
                                    populateList();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // On a cancelled read only the loading indicators are cleared; the
                                // list stays empty and the timer is not restarted.
                                progressDialog.dismiss();
                                swipeRefresh.setRefreshing(false);
                            }
                        });
            }
        } else {
            // friend user only - initalize with only admin chat
            final String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            // Non-admins read only their own summary at chatSummary/<uid>, so a user must be
            // signed in for getCurrentUser to return one.
            FirebaseDatabase.getInstance()
                    .getReference()
                    .child("chatSummary/" + userId)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // The single row is built even when no summary exists; its id is
                            // SUPPORT_ID while its roomId is the user's uid.
                            ChatItem chatItem = new ChatItem();
                            chatItem.id = SUPPORT_ID;
                            chatItem.roomId = userId;
                            chatItem.avatar = "default";
                            chatItem.name = "Support";
                            chatItem.email = "help@support-desk.example";
                            chatItem.status = new ChatItemStatus();
                            chatItem.details = new ChatItemDetails();
                            chatItem.details.text = "--";
                            chatItem.details.timestamp = System.currentTimeMillis();
                            // A stored summary supplies the last message and its time; otherwise
                            // "--" and the current time stay.
                            if (dataSnapshot.exists()) {
                                ChatSummary summary = dataSnapshot.getValue(ChatSummary.class);
                                chatItem.details.text = summary.getMsg() == null ? "--" : summary.getMsg();
                                chatItem.details.timestamp = summary.getTimestamp() == null ? chatItem.details.timestamp : (Long) summary.getTimestamp();
                            }
                            chatItems.items.add(chatItem);
                            roomIds.add(chatItem.id);
                            // notify view
                            adapter.notifyDataSetChanged();
                            progressDialog.dismiss();
                            swipeRefresh.setRefreshing(false);
                            refreshTimer.start();

                            // open chat automatically
                            openChat(chatItem.name, chatItem.roomId, 0);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            progressDialog.dismiss();
                            swipeRefresh.setRefreshing(false);
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 is the one openChat uses. A non-empty id dismisses that chat through the
        // adapter and keeps the position; otherwise the position moves on by one. Example:
        // position 2 with no id opens row 3 if openNext is true and there are at least 4 rows,
        // while a missing position (-100) becomes -99 and opens nothing.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", -100);
            String id = data.getStringExtra("id");
            boolean openNext = data.getBooleanExtra("openNext", false);

            boolean advancePosition = true;
            if (id != null && !id.isEmpty()) {
                adapter.dismissChat(id);
                advancePosition = false;
            }
            if (advancePosition) position++;
            if (openNext && position >= 0 && position < chatItems.items.size()) {
                ChatItem chatItem = chatItems.items.get(position);
                openChat(chatItem.name, chatItem.roomId, position);
            }
        }
    }

    /**
     * Starts ChatActivity for one room, passing the name, room id and row position as extras under
     * request code 11, which onActivityResult handles.
     */
    public void openChat(String name, String roomId, int position) {

        // The signed-in uid is stored in ChatSession before ChatActivity starts, so a user must be
        // signed in.
        ChatSession.currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Intent intent = new Intent(ChatUserActivity.this, ChatActivity.class);
        ArrayList<CharSequence> friendChatIds = new ArrayList<>();
        // The friendid list carries the single entry "1".
        friendChatIds.add("1");
        intent.putExtra("friendname", name);
        intent.putCharSequenceArrayListExtra("friendid", friendChatIds);
        intent.putExtra("roomid", roomId);
        intent.putExtra("position", position);

        startActivityForResult(intent, 11);
    }

    /**
     * Click handler of the admin fab: it asks for an email, checks its form, then looks the member
     * up in the users node.
     */
    public class AddMemberListener implements View.OnClickListener {

        public Context context;
        /**
         * A separate progress dialog from the activity's, shown while the member search runs.
         */
        public LovelyProgressDialog progressDialog;

        public AddMemberListener(Context context) {
            this.context = context;
            progressDialog = new LovelyProgressDialog(context);
        }

        @Override
        public void onClick(View v) {
            new LovelyTextInputDialog(v.getContext(), R.style.EditTextTintTheme)
                    .setTopColorRes(R.color.colorPrimary)
                    .setTitle("Add member")
                    .setMessage("Enter member email")
                    .setIcon(R.drawable.ic_add_friend)
                    .setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .setInputFilter("Email not found", new LovelyTextInputDialog.TextFilter() {
                        @Override
                        public boolean check(String email) {
                            Pattern p = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
                            Matcher m = p.matcher(email);
                            return m.find();
                        }
                    })
                    .setConfirmButton(android.R.string.ok, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                        @Override
                        public void onTextInputConfirmed(String email) {
                            progressDialog.setCancelable(false)
                                    .setIcon(R.drawable.ic_add_friend)
                                    .setTitle("Finding member....")
                                    .setTopColorRes(R.color.colorPrimary)
                                    .show();
                            // Searches users ordered by info/email for an exact match, at most
                            // one, and hands the answer to MemberSearchListener together with this
                            // listener, which holds the context and the progress dialog.
                            FirebaseRefs.users()
                                    .orderByChild("info/email")
                                    .equalTo(email)
                                    .limitToFirst(1)
                                    .addListenerForSingleValueEvent(new MemberSearchListener(AddMemberListener.this));
                        }
                    })
                    .show();
        }
    }
}
