/*
 * Shows and sends the messages of one chat room keyed by roomId, and keeps that room's summary
 * record up to date. On create it loads the other side's name, photo and email and the current
 * user's avatar. It then streams the children of chat/<roomId> in timestamp order into
 * messageList, which ChatAdapter displays. Sending pushes a new child there and calls
 * updateChatSummary, whose transaction merges the last message, a server timestamp and the seen
 * flags into chatSummary/<roomId>. Admins can also send '#' commands as chatAction records, or
 * pick a standard reply whose result is typed in and sent through the same click path.
 */
package net.welsalin.chat.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.adapter.ChatAdapter;
import app.campaign.chat.adapter.ChatCommandListener;
import app.main.chat.item.ChatHistory;
import app.main.chat.item.ChatItemDetails;
import app.main.chat.session.ChatSession;
import app.data.FirebaseRefs;
import app.data.Prefs;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.yarolegovich.lovelydialog.LovelyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.welsalin.PagePromotionApplication;
import net.welsalin.R;
import net.welsalin.model.ChatAction;
import net.welsalin.model.ChatSummary;

public class ChatActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled from the "friendid" extra; its first element is what the back paths return as
     * "idFriend".
     */
    public ArrayList<CharSequence> friendIds;
    /**
     * Keys the message path, the summary path and the user-info lookup alike.
     */
    public String roomId;
    public String friendName;
    public String friendImageUrl;
    public String friendEmail;
    public EditText messageInput;
    public TextView titleText;

    public ChatAdapter chatAdapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView chatRecyclerView;
    /**
     * Static, so it is shared with later instances of this screen. The adapter is handed whatever
     * bitmap this holds when the adapter is built, which on a first opening may still be null.
     */
    public static Bitmap adminAvatar;
    /**
     * Static map handed to each adapter; this class itself never puts anything in it.
     */
    public static HashMap<String, Bitmap> avatarCache = new HashMap<>();
    public ImageButton sendButton;
    public ImageButton stdReplyButton;
    public ChatHistory messageList;
    public ImageView backButton;
    public ChildEventListener chatListener;
    public Target adminAvatarTarget;

    /**
     * Event codes passed to updateChatSummary: this side sent a message, or a message was received.
     * Code 0 is treated the same as receiveEvent there.
     */
    public int sendEvent = 1;
    public int receiveEvent = 2;
    /**
     * Starts true so that the first receive after opening writes the summary; that write clears it
     * and each send sets it again.
     */
    public boolean pendingReceiveUpdate = true;
    /**
     * Echoed back to the caller in the forced-next result and passed on to ReplyActivity.
     */
    public int position = 0;

    public LovelyProgressDialog progressDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request 10 comes from the standard-reply screen; its chosen text is placed in the input
        // box.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            String msg = intent.getStringExtra("msg");

            messageInput.setText(msg);
            // Sending through the click handler means a reply beginning with '#' is handled as an
            // admin command, just like typed text.
            sendButton.callOnClick();

            // With forceNext set, the room id, list position and openNext flag are returned, and
            // the chat closes right after the send is issued.
            if (intent.getBooleanExtra("forceNext", false)) {
                boolean hasNext = intent.getBooleanExtra("openNext", false);
                Intent result = new Intent();
                result.putExtra("id", roomId);
                result.putExtra("position", position);
                result.putExtra("openNext", hasNext);

                setResult(RESULT_OK, result);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Returns the first friend id so the caller can tell which chat was left.
        data.putExtra("idFriend", friendIds.get(0));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        backButton = findViewById(R.id.toolbar_back);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleText = findViewById(R.id.barTitle);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the system back key, this toolbar button finishes without setting a
                // result.
                ChatActivity.this.finish();
            }
        });

        final Intent intent = getIntent();
        friendIds = intent.getCharSequenceArrayListExtra("friendid");
        roomId = intent.getStringExtra("roomid");
        final String friendname = intent.getStringExtra("friendname");
        position = intent.getIntExtra("position", 0);

        messageList = new ChatHistory();

        sendButton = findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);

        stdReplyButton = findViewById(R.id.btnStdReply);
        stdReplyButton.setOnClickListener(this);

        // Only admins get the standard-reply button made visible here; for others it keeps its
        // layout visibility.
        if (PagePromotionApplication.isAdmin) {
            stdReplyButton.setVisibility(View.VISIBLE);
        }

        // roomId is also used as a user id here. The name, photo and email it loads are copied
        // into every summary write. Until this callback runs, those fields are null and the stored
        // ones stay.
        FirebaseRefs.users().child(roomId).child("info").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing info node leaves the three fields null, so later summary writes keep
                // the stored values.
                if (dataSnapshot.exists()) {
                    HashMap map = (HashMap) dataSnapshot.getValue();

                    ChatActivity.this.friendName = (String) map.get("name");
                    ChatActivity.this.friendImageUrl = (String) map.get("photo");
                    ChatActivity.this.friendEmail = (String) map.get("email");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        FirebaseRefs.users().child(ChatSession.currentUserId).child("info").child("photo").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String photoUrl = dataSnapshot.getValue(String.class);

                // Picasso holds a target only weakly, so the activity keeps this one.
                adminAvatarTarget = new Target() {
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Written to the shared static field. Failed loads are ignored and leave
                        // the previous bitmap in place.
                        adminAvatar = bitmap;
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                Picasso.get().load(photoUrl).into(adminAvatarTarget);
            }
        });

        messageInput = findViewById(R.id.editWriteMessage);
        // The list and its listener are set up only when both extras are present; otherwise
        // chatAdapter, layoutManager and chatListener stay null.
        if (friendIds != null && friendname != null) {
            titleText.setText(friendname);

            layoutManager = new LinearLayoutManager(this,
                    RecyclerView.VERTICAL, false);

            chatRecyclerView = findViewById(R.id.recyclerChat);
            chatRecyclerView.setLayoutManager(layoutManager);

            chatAdapter = new ChatAdapter(this, messageList, avatarCache, adminAvatar);

            // The returned listener is kept so that onDestroy can detach it from a query with the
            // same path and ordering.
            chatListener = FirebaseDatabase.getInstance().getReference().child("chat/" + roomId).orderByChild("timestamp")
                    .addChildEventListener(new ChildEventListener() {
                        @Override
                        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                            ChatItemDetails message;
                            Object value = dataSnapshot.getValue();
                            // Children that are not maps are skipped, so they neither enter the
                            // list nor touch the summary.
                            if (value != null && value instanceof Map) {
                                HashMap map = (HashMap) dataSnapshot.getValue();
                                message = new ChatItemDetails();

                                message.senderId = (String) map.get("senderId");
                                String receiverId = (String) map.get("idReceiver");
                                message.text = (String) map.get("text");

                                Object timestamp = map.get("timestamp");

                                // A message without a timestamp gets 0, so the Long cast below
                                // does not fail on null.
                                if (timestamp == null) {
                                    timestamp = 0L;
                                }

                                message.timestamp = (Long) timestamp;

                                messageList.list.add(message);
                                chatAdapter.notifyDataSetChanged();

                                // Each new message scrolls the list to its last row.
                                layoutManager.scrollToPosition(messageList.list.size() - 1);

                                // Every added child, including history replayed when the listener
                                // attaches, calls this with receiveEvent. pendingReceiveUpdate lets
                                // only the first such call after opening or after a send reach the
                                // database.
                                updateChatSummary(receiveEvent, null);
                            }
                        }

                        @Override
                        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                        }

                        @Override
                        public void onChildRemoved(DataSnapshot dataSnapshot) {
                        }

                        @Override
                        public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
            // The adapter is set after the listener is attached; Firebase delivers the listener's
            // events on the main thread after this method returns.
            chatRecyclerView.setAdapter(chatAdapter);
        }

        progressDialog = new LovelyProgressDialog(this);

        if (!PagePromotionApplication.isAdmin) {
            // Opening a chat as a non-admin resets the stored count under this key to zero.
            Prefs.putLong("bade_count_chat", 0L);
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is always created in onCreate, but the message listener exists only when the
        // list was set up there.
        progressDialog.dismiss();
        if (chatListener != null) {
            // A new query with the same path and ordering is built for removal, to match the one
            // the listener was attached to.
            FirebaseDatabase.getInstance().getReference().child("chat/" + roomId).orderByChild("timestamp")
                    .removeEventListener(chatListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                Intent data = new Intent();
                data.putExtra("idFriend", friendIds.get(0));
                setResult(RESULT_OK, data);
                finish();
                break;
        }
        // Every menu item is reported as handled, not just home.
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSend) {
            // Surrounding whitespace is trimmed, so input that is blank sends nothing.
            final String message = messageInput.getText().toString().trim();

            if (message.length() > 0) {
                messageInput.setText("");

                // Non-admins send every message as typed. Admins send "#"-prefixed text as a
                // command; "#" alone is sent as text.
                if (!PagePromotionApplication.isAdmin || !message.startsWith("#") || message.length() < 2) {
                    // The message itself carries the device's clock time, while the summary
                    // carries the server's time.
                    ChatItemDetails chatMessage = new ChatItemDetails();
                    chatMessage.text = message;
                    chatMessage.senderId = ChatSession.currentUserId;
                    chatMessage.timestamp = System.currentTimeMillis();

                    // push() adds the message under a generated key, and the child listener above
                    // reports it back like any other message.
                    FirebaseDatabase.getInstance().getReference().child("chat/" + roomId).push()
                            .setValue(chatMessage);

                    // The send re-arms receive updates and marks the other side as not having
                    // seen.
                    updateChatSummary(sendEvent, message);
                } else {
                    // The dialog is not dismissed in this method, and the user cannot cancel it.
                    progressDialog.setCancelable(false).setIcon(R.drawable.ic_add_friend)
                            .setTitle("Processing command....")
                            .setTopColorRes(R.color.colorPrimary)
                            .show();

                    ChatAction chatAction = new ChatAction();
                    chatAction.setOwnId(roomId);
                    chatAction.setRequestedById(FirebaseRefs.currentUserId());

                    // For "#ab12" this gives type "A" and command "AB12". The length check above
                    // guarantees a second character for the type.
                    final String upperMessage = message.trim().toUpperCase();

                    final String actionType = upperMessage.substring(1, 2);
                    final String command = upperMessage.substring(1);

                    chatAction.setType(actionType);
                    chatAction.setCommand(command);

                    DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("chatAction").push();
                    ref.setValue(chatAction);
                    // ChatCommandListener watches the new chatAction node and receives the
                    // original text, not the upper-cased form.
                    ref.addChildEventListener(new ChatCommandListener(this, message));
                }
            }
        } else if (view.getId() == R.id.btnStdReply) {
            // The reply screen gets the room id and list position; its result comes back under
            // request code 10.
            Intent intent = new Intent(this, ReplyActivity.class);
            intent.putExtra("id", roomId);
            intent.putExtra("position", position);
            startActivityForResult(intent, 10);
        }
    }

    /**
     * Called with receiveEvent from message events and with sendEvent from sends; being
     * synchronized, the flag check and its update happen as one step.
     */
    public final synchronized void updateChatSummary(final int event, String message) {
        Boolean seenAdmin;
        Boolean seenUser;
        ChatSummary chatSummary;

        // Receive calls go through only once per re-arm; a send re-arms them.
        if (this.receiveEvent == event) {
            if (!this.pendingReceiveUpdate) {
                return;
            }

            this.pendingReceiveUpdate = false;
        } else if (this.sendEvent == event) {
            this.pendingReceiveUpdate = true;
        }

        // Code 0 or a receive: an admin caller leaves both flags unchanged, while a non-admin caller
        // marks the user as having seen. A send: the flag for the other side is set to false.
        if (event == 0 || event == this.receiveEvent) {
            seenAdmin = null;
            seenUser = PagePromotionApplication.isAdmin ? null : Boolean.TRUE;
        } else if (event == this.sendEvent) {
            if (PagePromotionApplication.isAdmin) {
                seenAdmin = null;
                seenUser = Boolean.FALSE;
            } else {
                seenAdmin = Boolean.FALSE;
                seenUser = null;
            }
        } else {
            seenAdmin = null;
            seenUser = null;
        }

        // Fields left null here are skipped by the transaction, so each call changes only what it
        // sets.
        chatSummary = new ChatSummary();

        chatSummary.setSeenAdmin(seenAdmin);
        chatSummary.setSeenUser(seenUser);

        if ((message != null) && !message.isEmpty()) {
            chatSummary.setMsg(message);
            // A placeholder that the server replaces with its own time when the write is applied.
            chatSummary.setTimestamp(ServerValue.TIMESTAMP);
        }

        final ChatSummary finalChatSummary = chatSummary;

        // A transaction reads and writes the summary as one step, so a concurrent change makes
        // Firebase rerun the merge against the newer value instead of overwriting it.
        FirebaseDatabase.getInstance().getReference().child("chatSummary/" + roomId)
                .runTransaction(new Transaction.Handler() {
                    @Override
                    @NonNull
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                        // May run more than once, and the first time possibly with null, so the
                        // result is rebuilt from the value passed in on each run.
                        ChatSummary storedChatSummary = mutableData.getValue(ChatSummary.class);

                        // A summary that does not exist yet starts with both sides marked as
                        // having seen.
                        if (storedChatSummary == null) {
                            storedChatSummary = new ChatSummary();
                            storedChatSummary.setSeenUser(Boolean.TRUE);
                            storedChatSummary.setSeenAdmin(Boolean.TRUE);
                        }

                        // Message and timestamp change together and only when text was passed in,
                        // so receive updates never alter the last message.
                        if (finalChatSummary.getMsg() != null) {
                            storedChatSummary.setTimestamp(finalChatSummary.getTimestamp());
                            storedChatSummary.setMsg(finalChatSummary.getMsg());
                        }

                        if (finalChatSummary.isSeenAdmin() != null) {
                            storedChatSummary.setSeenAdmin(finalChatSummary.isSeenAdmin());
                        }

                        if (finalChatSummary.isSeenUser() != null) {
                            storedChatSummary.setSeenUser(finalChatSummary.isSeenUser());
                        }

                        // Name, image and email are overwritten only by loaded fields, so the stored
                        // ones stay until the user info has loaded.
                        if (ChatActivity.this.friendName != null) storedChatSummary.setName(ChatActivity.this.friendName);
                        if (ChatActivity.this.friendImageUrl != null) storedChatSummary.setImageUrl(ChatActivity.this.friendImageUrl);
                        if (ChatActivity.this.friendEmail != null) storedChatSummary.setEmail(ChatActivity.this.friendEmail);

                        // The whole merged object is written back as one value.
                        mutableData.setValue(storedChatSummary);

                        return Transaction.success(mutableData);
                    }

                    // The outcome is ignored; a failed transaction leaves the stored summary
                    // unchanged.
                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, boolean success, @Nullable DataSnapshot dataSnapshot) {
                    }
                });
    }
}
