/*
 * Tests the support chat as both a user and the admin: MainActivity's chat badge,
 * ChatUserActivity's room list, ChatActivity's room and ReplyActivity's canned replies. Tests sign
 * in through signInAs, which fixes the uid. They seed the database with TestSupport.write under
 * chat, chatSummary, chatFlag, chatAction and chatReply, and read back what the screens wrote. The
 * start helper runs the full create-to-resume setup and then idles. The other helpers drive views
 * and also idle, so listeners have fired before the next assertion.
 */
package net.welsalin.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.chat.adapter.FriendMessageHolder;
import app.chat.adapter.ReplyViewHolder;
import app.chat.adapter.UserMessageHolder;
import app.data.Prefs;
import app.main.chat.item.ChatItem;
import net.welsalin.MainActivity;
import net.welsalin.PagePromotionApplication;
import net.welsalin.R;
import net.welsalin.TestSupport;

/** Chat list, chat room and canned replies. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * This is the support account's id. Signing in with it makes MainActivity set
     * PagePromotionApplication.isAdmin, as the first test checks.
     */
    static final String ADMIN = ChatUserActivity.SUPPORT_ID;

    @Before
    public void setUp() {
        // cachedItems and isAdmin are static and outlive a test, so both are reset here along with
        // the store.
        TestSupport.reset();
        Prefs.putBoolean("is_ftu", false);
        ReplyActivity.cachedItems.items.clear();
        PagePromotionApplication.isAdmin = false;
    }

    @Test
    public void userWritesToSupportAndSupportAnswers() throws Exception {
        signInAs("u1", "Ann");
        TestSupport.write("account/u1/info", Map.of("name", "Ann", "email", "u1@example.com"));
        MainActivity main = start(MainActivity.class, null);
        assertFalse(PagePromotionApplication.isAdmin);
        shadowOf(main).clickMenuItem(R.id.action_chat);
        ChatUserActivity list = start(ChatUserActivity.class, shadowOf(main).getNextStartedActivity());
        // A normal user's list holds one room, the support chat.
        assertEquals("[Support]", names(list).toString());
        ChatActivity room = start(ChatActivity.class, shadowOf(list).getNextStartedActivity());
        // A blank message is not sent: after it and Hello, chat/u1 holds one message.
        send(room, "   ");
        send(room, "Hello");
        assertEquals(1, ((Map) TestSupport.read("chat/u1")).size());
        Map summary = (Map) TestSupport.read("chatSummary/u1");
        assertEquals("Hello", summary.get("msg"));
        assertEquals("Ann", summary.get("name"));
        // The user's message marks the summary unseen by the admin and seen by the user.
        assertEquals(false, summary.get("seenAdmin"));
        assertEquals(true, summary.get("seenUser"));
        // The sender's own message shows in a UserMessageHolder, and the other side's shows in a
        // FriendMessageHolder.
        assertTrue(holder(room.chatRecyclerView, 0) instanceof UserMessageHolder);

        // The support account is the admin: it sees the room unseen and answers.
        signInAs(ADMIN, "Support");
        MainActivity adminMain = start(MainActivity.class, null);
        assertTrue(PagePromotionApplication.isAdmin);
        // The admin's chat menu title counts unseen rooms in brackets.
        assertEquals("Support (1)", chatTitle(adminMain));
        ChatUserActivity adminList = start(ChatUserActivity.class, null);
        assertEquals("[Ann]", names(adminList).toString());
        holder(adminList.recyclerView, 0).itemView.performClick();
        ChatActivity adminRoom = start(ChatActivity.class, shadowOf(adminList).getNextStartedActivity());
        assertTrue(holder(adminRoom.chatRecyclerView, 0) instanceof FriendMessageHolder);
        send(adminRoom, "Hi Ann");
        // The user's room was never destroyed, so its listener receives the admin's reply as the
        // second message.
        assertEquals("Hi Ann", room.messageList.list.get(1).text);
        // An admin message sets seenUser to false and becomes the summary's msg.
        assertEquals(false, TestSupport.read("chatSummary/u1/seenUser"));
        assertEquals("Hi Ann", TestSupport.read("chatSummary/u1/msg"));

        // The user sees the badge, then the answer, which clears the badge.
        signInAs("u1", "Ann");
        MainActivity back = start(MainActivity.class, null);
        assertEquals("Support (1)", chatTitle(back));
        ChatUserActivity again = start(ChatUserActivity.class, null);
        ChatActivity reopened = start(ChatActivity.class, shadowOf(again).getNextStartedActivity());
        // Opening the room marks it seen by the user, and the badge on the earlier MainActivity
        // drops once the summary changes.
        assertTrue(holder(reopened.chatRecyclerView, 1) instanceof FriendMessageHolder);
        assertEquals(true, TestSupport.read("chatSummary/u1/seenUser"));
        assertEquals("Support", chatTitle(back));
    }

    @Test
    public void adminSeesUnseenRoomsPaidFirstDismissesAndOpensNext() throws Exception {
        admin();
        // D is already seen and stays off the list. B is paid through purCoin and C through
        // vipAccount, so both come before unpaid A.
        TestSupport.write("chatSummary/a", Map.of("seenAdmin", false, "name", "A", "timestamp", 100L));
        TestSupport.write("chatSummary/b", Map.of("seenAdmin", false, "name", "B", "timestamp", 300L));
        TestSupport.write("chatSummary/c", Map.of("seenAdmin", false, "name", "C", "timestamp", 200L));
        TestSupport.write("chatSummary/d", Map.of("seenAdmin", true, "name", "D", "timestamp", 50L));
        TestSupport.write("account/b/userdata/purCoin", 5L);
        TestSupport.write("account/c/static/vipAccount", true);
        ChatUserActivity list = start(ChatUserActivity.class, null);
        assertEquals("[C, B, A]", names(list).toString());

        // A right swipe marks the room seen at once, but the room stays listed until the next
        // refresh.
        swipe(list.recyclerView, 0, ItemTouchHelper.RIGHT);
        assertEquals(true, TestSupport.read("chatSummary/c/seenAdmin"));
        list.onRefresh();
        TestSupport.idle();
        assertEquals("[B, A]", names(list).toString());

        // The room answered with a canned reply and "next": B is dismissed and A opens.
        holder(list.recyclerView, 0).itemView.performClick();
        // The room is started for a result. Answering RESULT_OK with its id, position 0 and
        // openNext removes B and starts the next room, A, by its roomid extra.
        Intent room = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(room, Activity.RESULT_OK,
                new Intent().putExtra("id", "b").putExtra("position", 0).putExtra("openNext", true));
        assertEquals("[A]", names(list).toString());
        assertEquals("a", shadowOf(list).getNextStartedActivity().getStringExtra("roomid"));
    }

    @Test
    public void adminFlagModeAndSearchByEmail() throws Exception {
        admin();
        TestSupport.write("chatFlag/f", Map.of("name", "F", "msg", "help", "timestamp", 5L));
        TestSupport.write("account/f/static/vipAccount", true);
        TestSupport.write("account/m/info", Map.of("name", "Mia", "email", "mia@example.com"));
        ChatUserActivity list = start(ChatUserActivity.class, null);
        // Nothing unseen: the blocking dialog still closes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Flag mode lists chatFlag entries instead, taking paid status from the account's
        // vipAccount.
        list.flagButton.performClick();
        TestSupport.idle();
        assertEquals("[F]", names(list).toString());
        assertTrue(list.chatItems.items.get(0).status.paid);

        // Search looks the address up in account info. An unknown address gives a toast, and a
        // known one opens that account's room with its name.
        search(list, "nobody@example.com");
        assertEquals("Email not found", ShadowToast.getTextOfLatestToast());
        search(list, "mia@example.com");
        Intent room = shadowOf(list).getNextStartedActivity();
        assertEquals("m", room.getStringExtra("roomid"));
        assertEquals("Mia", room.getStringExtra("friendname"));
    }

    @Test
    public void adminRoomSendsCannedReplyAndCommands() throws Exception {
        admin();
        TestSupport.write("chatSummary/u1", Map.of("seenAdmin", false, "name", "Ann"));
        ChatActivity room = openFirstRoom();
        // The canned-reply button starts ReplyActivity for a result, passing the room's id.
        room.stdReplyButton.performClick();
        Intent reply = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals("u1", reply.getStringExtra("id"));
        // The returned msg is sent as the admin. forceNext together with openNext finishes the
        // room and hands openNext back to the list.
        shadowOf(room).receiveResult(reply, Activity.RESULT_OK, new Intent().putExtra("msg", "Thanks!")
                .putExtra("forceNext", true).putExtra("openNext", true));
        TestSupport.idle();
        Map sent = (Map) ((Map) TestSupport.read("chat/u1")).values().iterator().next();
        assertEquals("Thanks!", sent.get("text"));
        assertEquals(ADMIN, sent.get("senderId"));
        assertTrue(room.isFinishing());
        assertTrue(shadowOf(room).getResultIntent().getBooleanExtra("openNext", false));

        room = openFirstRoom();
        // A lone # is sent as ordinary text, which makes two messages.
        send(room, "#");
        assertEquals(2, ((Map) TestSupport.read("chat/u1")).size());
        // A # followed by a word is a command. It is written to chatAction with the word
        // upper-cased as type, and it shows a blocking dialog. The dialog ends when a result
        // appears, and the result is toasted after the typed command.
        send(room, "#b 10");
        Map<String, Object> actions = (Map) TestSupport.read("chatAction");
        String key = actions.keySet().iterator().next();
        assertEquals(Map.of("ownId", "u1", "requestedById", ADMIN, "type", "B", "command", "B 10"), actions.get(key));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.write("chatAction/" + key + "/result", "done");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("#b 10: done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cannedRepliesPickSwipeAndRefresh() throws Exception {
        admin();
        TestSupport.write("chatReply", Map.of("r1", "Thanks!", "r2", "Please wait"));
        Intent intent = new Intent().putExtra("id", "u1").putExtra("position", 2);
        ReplyActivity replies = start(ReplyActivity.class, intent);
        ReplyViewHolder row = (ReplyViewHolder) holder(replies.recyclerView, 0);
        assertEquals("Thanks!", row.replyText.getText().toString());
        ((View) row.replyText.getParent().getParent().getParent()).performClick();
        // A tap returns the reply with forceNext set and openNext not set.
        assertResult(replies, "Thanks!", true, false);

        replies = start(ReplyActivity.class, intent);
        // A left swipe sets both flags, and a right swipe sets neither.
        swipe(replies.recyclerView, 1, ItemTouchHelper.LEFT);
        assertResult(replies, "Please wait", true, true);
        replies = start(ReplyActivity.class, intent);
        swipe(replies.recyclerView, 0, ItemTouchHelper.RIGHT);
        assertResult(replies, "Thanks!", false, false);

        TestSupport.write("chatReply/r3", "Bye");
        // Refresh reads chatReply again, which now has three entries.
        replies.onRefresh();
        TestSupport.idle();
        assertEquals(3, replies.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void leftRoomStopsListening() {
        signInAs("u1", "Ann");
        ChatUserActivity list = start(ChatUserActivity.class, null);
        ActivityController<ChatActivity> room = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        // After pause, stop and destroy, a new message reaches neither the room's list nor the
        // summary, so the room's listener was removed.
        room.pause().stop().destroy();
        TestSupport.write("chat/u1/m1", Map.of("senderId", ADMIN, "text", "Hi", "timestamp", 1L));
        assertEquals(0, room.get().messageList.list.size());
        assertEquals(null, TestSupport.read("chatSummary/u1"));
    }

    @Test
    public void adminRefreshWhileLoadingListsEachRoomOnce() {
        admin();
        TestSupport.write("chatSummary/a", Map.of("seenAdmin", false, "name", "A"));
        ChatUserActivity list = start(ChatUserActivity.class, null);
        // Refreshed again while the paid-status reads are pending, then while the summaries are.
        list.onRefresh();
        // Runs main-looper tasks one at a time, at most 10, until summaryCount turns nonzero, so
        // the next refresh arrives between summaries. Room A must still be listed only once.
        for (int i = 0; i < 10 && list.summaryCount == 0; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        list.onRefresh();
        TestSupport.idle();
        assertEquals("[A]", names(list).toString());
        // Two refreshes in a row before idling also give a single entry.
        list.onRefresh();
        list.onRefresh();
        TestSupport.idle();
        assertEquals("[A]", names(list).toString());
    }

    @Test
    public void replyDialogClosesWithoutFlagAndOnDestroy() {
        // Without the admin flag, ReplyActivity's dialog ends closed. As admin, destroying right
        // after create closes it too.
        start(ReplyActivity.class, new Intent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        admin();
        Robolectric.buildActivity(ReplyActivity.class, new Intent()).create().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Each boolean extra is read with its opposite as default, so a missing extra fails the check
     * instead of passing.
     */
    static void assertResult(ReplyActivity replies, String msg, boolean forceNext, boolean openNext) {
        Intent result = shadowOf(replies).getResultIntent();
        assertTrue(replies.isFinishing());
        assertEquals(msg, result.getStringExtra("msg"));
        assertEquals("u1", result.getStringExtra("id"));
        assertEquals(2, result.getIntExtra("position", 0));
        assertEquals(forceNext, result.getBooleanExtra("forceNext", !forceNext));
        assertEquals(openNext, result.getBooleanExtra("openNext", !openNext));
    }

    /** Signs in through the sign-in stand-in with an account whose id is picked. */
    static void signInAs(String uid, String name) {
        Account account = TestSupport.addAccount(uid + "@example.com", name, null);
        // AccountPickerActivity.resultFor reads the user data id, so the signed-in uid equals the
        // given uid.
        AccountManager.get(RuntimeEnvironment.getApplication()).setUserData(account, "id", uid);
        TestSupport.signIn(account);
    }

    static void admin() {
        signInAs(ADMIN, "Support");
        // Set directly, since tests that call this start no MainActivity, which is what set the
        // flag in the first test.
        PagePromotionApplication.isAdmin = true;
    }

    static ChatActivity openFirstRoom() {
        ChatUserActivity list = start(ChatUserActivity.class, null);
        holder(list.recyclerView, 0).itemView.performClick();
        return start(ChatActivity.class, shadowOf(list).getNextStartedActivity());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, post-create and resume, and the idle lets the first database
        // reads finish.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    static void send(ChatActivity room, String text) {
        room.messageInput.setText(text);
        room.sendButton.performClick();
        TestSupport.idle();
    }

    static List<String> names(ChatUserActivity list) {
        List<String> names = new ArrayList<>();
        for (ChatItem item : list.chatItems.items) names.add(item.name);
        return names;
    }

    static String chatTitle(MainActivity main) {
        // Idles first so that a badge change from the database has reached the menu.
        TestSupport.idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.action_chat).getTitle().toString();
    }

    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // The RecyclerView binds holders only after a layout, so it is measured and laid out at a
        // fixed 1080 by 1920 first. Without that, findViewHolderForAdapterPosition gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** A swipe as the list's ItemTouchHelper reports it. */
    static void swipe(RecyclerView list, int position, int direction) throws Exception {
        // ItemTouchHelper keeps its callback in the private field mCallback. The helper is taken
        // to be the list's first item decoration, which attachToRecyclerView adds.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0))).onSwiped(holder(list, position), direction);
        TestSupport.idle();
    }

    /** The fab's e-mail dialog: type an address and confirm. */
    static void search(ChatUserActivity list, String email) {
        list.fab.performClick();
        // The dialog's custom view holds one layout whose children include the e-mail field and
        // the confirm button. Every EditText is filled before any Button is clicked.
        ViewGroup form = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof EditText) ((EditText) form.getChildAt(i)).setText(email);
        }
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof Button) form.getChildAt(i).performClick();
        }
        TestSupport.idle();
    }
}
