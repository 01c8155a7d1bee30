/*
 * Robolectric tests for push messaging. The messaging service turns data pushes into typed
 * payloads, stores them in MessageStore, counts them in a badge, and posts a notification when the
 * app is not in front. The tests also cover the inbox with swipe, undo, topic subscription and
 * instance-id reset, and the review screen where drafts under messages/ are approved, rejected or
 * hidden. setUp clears the backend and every singleton the screens keep, then puts the app in the
 * background, so each test begins with an empty store. push feeds the service and stored reads the
 * result back.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.Prefs;
import app.message.payload.DataMessage;
import app.message.payload.LinkPayload;
import app.message.payload.Payload;
import app.message.payload.PromoMessage;
import app.message.payload.TextPayload;
import app.message.review.list.MessageViewHolder;
import net.welsalin.PagePromotionApplication;
import net.welsalin.R;
import net.welsalin.TestSupport;
import net.welsalin.message.MessageActivity;
import net.welsalin.message.review.MessageReviewActivity;
import net.welsalin.model.Profile;
import net.welsalin.service.FirebaseMessagingService;

/** Push handling, the inbox and the review of promo messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private Application ctx;

    @Before
    public void setUp() {
        TestSupport.reset();
        ctx = RuntimeEnvironment.getApplication();
        // Nulling the singletons makes the next getInstance create a fresh store and tracker
        // instead of reusing one from an earlier test.
        MessageStore.instance = null;
        app.message.review.list.MessageStore.instance = null;
        PresenceTracker.instance = null;
        PagePromotionApplication.profile = new Profile("00", "00", "0");
        // Background by default, so pushes in the tests produce notifications unless a test says
        // otherwise.
        inFront(false);
    }

    /**
     * Replaces the process list with only this app's process, at foreground or cached importance.
     * The data push test shows the service posts no notification when the process is in the
     * foreground.
     */
    private void inFront(boolean front) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
                ctx.getPackageName(), 1, new String[]{ctx.getPackageName()});
        p.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    private FirebaseMessagingService service() {
        return Robolectric.setupService(FirebaseMessagingService.class);
    }

    /**
     * Sends a data push with one key and value through a freshly set-up service. The key picks the
     * payload type ("link", "text", "promo"), and the value is its JSON. Idling lets storing and
     * notifying finish.
     */
    private void push(String id, String key, String value) {
        service().onMessageReceived(new RemoteMessage.Builder("me").setMessageId(id).addData(key, value).build());
        TestSupport.idle();
    }

    /**
     * Searches the singleton store by message id. Null means the push was not stored.
     */
    private Payload stored(String id) {
        for (PushMessage<Payload> m : MessageStore.getInstance(ctx).messages) {
            if (id.equals(m.messageId)) return m.payload;
        }
        return null;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Builds a stored-style text message with only an id, a time and the text, for adding straight
     * to the store.
     */
    private static PushMessage<Payload> message(String id, long time, String text) {
        TextPayload payload = new TextPayload();
        payload.text = text;
        return new PushMessage<>(null, null, new HashMap<>(), null, id, null, time, 0, 0, 0, payload);
    }

    /** Clicks the newest snackbar's action. */
    private static void undo(View root) {
        // Searches the whole view tree for snackbar action buttons and clicks the last one in tree
        // order, taken as the newest.
        List<View> found = new ArrayList<>();
        collect(root, com.google.android.material.R.id.snackbar_action, found);
        found.get(found.size() - 1).performClick();
        TestSupport.idle();
    }

    /**
     * Walks depth-first, each parent before its children. With View.NO_ID it collects every view
     * without an id, which is how topic finds the dialog's input.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    @Test
    public void dataPushIsStoredCountedAndNotifiedUnlessTheAppIsInFront() {
        push("m1", "link", "{\"title\":\"Sale\",\"url\":\"https://shop.example\"}");
        assertEquals("https://shop.example", ((LinkPayload) stored("m1")).url);
        assertEquals(1L, Prefs.getLong("bade_count", 0L));
        assertEquals(1, notifications().size());
        // The notification text joins the link's title and url with a newline.
        assertEquals("Sale\nhttps://shop.example", shadowOf(notifications().get(0)).getContentText().toString());

        // In front, the push is still stored and counted, with the badge reaching 2, but no second
        // notification is posted.
        inFront(true);
        push("m2", "text", "{\"text\":\"hello\"}");
        assertEquals("hello", ((TextPayload) stored("m2")).text);
        assertEquals(2L, Prefs.getLong("bade_count", 0L));
        assertEquals(1, notifications().size());
    }

    @Test
    public void notificationPushIsShownAndNotStored() {
        service().onMessageReceived(new RemoteMessage.Builder("me").setNotification("Hello", "World").build());
        TestSupport.idle();
        assertEquals("Hello", shadowOf(notifications().get(0)).getContentTitle().toString());
        assertEquals("World", shadowOf(notifications().get(0)).getContentText().toString());
        // A notification-only push is shown but never reaches the store.
        assertTrue(MessageStore.getInstance(ctx).messages.isEmpty());
    }

    @Test
    public void unknownOrBadPayloadsFallBackToDataAndPromosMustMatchTheProfile() {
        push("m1", "colour", "red");
        // An unknown key is kept as a data message that displays "key: value". Invalid JSON under
        // a known key falls back the same way.
        assertEquals("colour: red", stored("m1").display().toString());
        push("m2", "link", "{not json");
        assertTrue(stored("m2") instanceof DataMessage);

        PagePromotionApplication.profile = new Profile("US", "en", "1");
        push("m3", "promo", "{\"text\":\"Hi\",\"url\":\"https://a.example\",\"countryCode\":\"GB\"}");
        // A promo targeting GB is dropped for a US profile. It is not stored, and the badge stays
        // at 2 from m1 and m2.
        assertEquals(null, stored("m3"));
        assertEquals(2L, Prefs.getLong("bade_count", 0L));
        push("m4", "promo", "{\"text\":\"Hi\",\"url\":\"https://a.example\",\"countryCode\":\"us\",\"categoryCode\":\"0\"}");
        // The lowercase "us" is accepted for the US profile, so this promo is stored.
        assertEquals("Hi", ((PromoMessage) stored("m4")).text);
    }

    @Test
    public void storeKeepsNewestFirstWithoutDuplicatesAndReloadsTypedPayloads() {
        // Adding "a" a second time is ignored, so the first "a" with text "old" is kept. b and c
        // share time 3000, and b, added later, comes first. A new MessageStore(ctx) reloads from
        // storage, which checks the order and the typed payloads survive a reload.
        MessageStore store = MessageStore.getInstance(ctx);
        store.add(message("a", 1000, "old"));
        store.add(message("c", 3000, "new"));
        store.add(message("b", 3000, "same time"));
        store.add(message("a", 5000, "again"));
        List<PushMessage<Payload>> reloaded = new MessageStore(ctx).messages;
        assertEquals(3, reloaded.size());
        assertEquals("b", reloaded.get(0).messageId);
        assertEquals("c", reloaded.get(1).messageId);
        assertEquals("old", ((TextPayload) reloaded.get(2).payload).text);
    }

    @Test
    public void inboxListsSwipesWithUndoAndShowsTokenAndPresence() {
        MessageStore.getInstance(ctx).add(message("a", 1000, "first"));
        MessageStore.getInstance(ctx).add(message("b", 2000, "second"));
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TestSupport.idle();
        assertEquals(2, a.recyclerView.getChildCount());
        // The toolbar subtitle shows the current token. The same token is registered under
        // devices/<uuid>/token, with uuid taken from default shared preferences.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, a.getSupportActionBar().getSubtitle());
        assertEquals("This device is online", a.presenceView.getText().toString());
        String uuid = PreferenceManager.getDefaultSharedPreferences(ctx).getString("uuid", null);
        assertEquals(token, TestSupport.read("devices/" + uuid + "/token"));

        // 12 is ItemTouchHelper LEFT | RIGHT as swipe directions, with no drag. Position 0 is the
        // newest message "b", so swiping it away leaves "a" in both the adapter and the stored
        // list.
        new SwipeCallback(a, 0, 12).onSwiped(a.recyclerView.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        TestSupport.idle();
        assertEquals(1, a.adapter.getItemCount());
        assertEquals("a", new MessageStore(ctx).messages.get(0).messageId);
        // Undo puts the message back in the adapter and in storage.
        undo(a.rootView.getRootView());
        assertEquals(2, a.adapter.getItemCount());
        assertEquals(2, new MessageStore(ctx).messages.size());

        // A token refresh reaches the open inbox and updates its subtitle.
        service().onNewToken("t2");
        TestSupport.idle();
        assertEquals("t2", a.getSupportActionBar().getSubtitle());
    }

    @Test
    public void aPushedPromoIsListedInTheInboxWithOnlyOpen() {
        // A promo with no targeting is stored and listed, and its row offers only the first
        // button.
        push("m1", "promo", "{\"text\":\"Hi\",\"url\":\"https://a.example\"}");
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TestSupport.idle();
        MessageViewHolder row = (MessageViewHolder) a.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Hi", row.userView.getText().toString());
        assertEquals(View.VISIBLE, row.button1.getVisibility());
        assertEquals(View.GONE, row.button2.getVisibility());
        assertEquals(View.GONE, row.button3.getVisibility());
    }

    /**
     * Picks the menu item, types the topic into every input of the dialog, confirms it, and idles
     * so the result toast appears. A topic with a space is rejected.
     */
    private void topic(MessageActivity a, int item, String topic) {
        shadowOf(a).clickMenuItem(item);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<View> inputs = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), View.NO_ID, inputs);
        for (View v : inputs) if (v instanceof EditText) ((EditText) v).setText(topic);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    @Test
    public void inboxSubscribesAndUnsubscribesTopics() {
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        topic(a, R.id.action_subscribe, "news");
        assertEquals("Subscribed to news", ShadowToast.getTextOfLatestToast());
        topic(a, R.id.action_unsubscribe, "news");
        assertEquals("Unsubscribed from news", ShadowToast.getTextOfLatestToast());
        topic(a, R.id.action_subscribe, "bad topic");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Invalid topic"));
    }

    @Test
    public void resetInstanceIdRestartsWithANewRegisteredToken() throws Exception {
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TestSupport.idle();
        String old = a.token;
        shadowOf(a).clickMenuItem(R.id.action_reset_id);
        // Reset finishes the activity only after the asynchronous work completes, so this loop
        // polls with idling for up to 300 × 10 ms, three seconds in all.
        for (int i = 0; i < 300 && !a.isFinishing(); i++) {
            Thread.sleep(10);
            TestSupport.idle();
        }
        assertTrue(a.isFinishing());
        // The activity restarts itself, and a new token differing from the old one is then
        // registered for the device.
        assertEquals(MessageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        TestSupport.idle();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotEquals(old, token);
        String uuid = PreferenceManager.getDefaultSharedPreferences(ctx).getString("uuid", null);
        assertEquals(token, TestSupport.read("devices/" + uuid + "/token"));
    }

    private MessageReviewActivity review() {
        // k1 is a full draft with status "DR". k2 has only status "AP", and the single row listed
        // shows only the draft is reviewed.
        Map<String, Object> draft = new HashMap<>();
        draft.put("title", "Watch my channel");
        draft.put("url", "https://video.example/1");
        draft.put("ownName", "Ann");
        draft.put("status", "DR");
        draft.put("time", 1000L);
        TestSupport.write("messages/k1", draft);
        TestSupport.write("messages/k2/status", "AP");
        MessageReviewActivity r = Robolectric.buildActivity(MessageReviewActivity.class).setup().get();
        TestSupport.idle();
        return r;
    }

    @Test
    public void reviewApprovesAndRejectsDraftsWithUndo() {
        MessageReviewActivity r = review();
        assertEquals(1, r.adapter.getItemCount());
        MessageViewHolder row = (MessageViewHolder) r.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Watch my channel", row.userView.getText().toString());
        assertEquals(View.INVISIBLE, r.emptyView.getVisibility());

        // button2 approves the draft: its status becomes "AP", it leaves the list and the empty
        // view shows. Undo writes "DR" back.
        row.button2.performClick();
        TestSupport.idle();
        assertEquals("AP", TestSupport.read("messages/k1/status"));
        assertEquals(0, r.adapter.getItemCount());
        assertEquals(View.VISIBLE, r.emptyView.getVisibility());
        undo(r.recyclerView.getRootView());
        assertEquals("DR", TestSupport.read("messages/k1/status"));
        assertEquals(1, r.adapter.getItemCount());

        ((MessageViewHolder) r.recyclerView.findViewHolderForAdapterPosition(0)).button3.performClick();
        TestSupport.idle();
        assertEquals("RJ", TestSupport.read("messages/k1/status"));
        assertEquals(0, r.adapter.getItemCount());
    }

    @Test
    public void reviewSwipeDeletesLocallyWithUndoAndSelectionShowsTheRawMessage() {
        MessageReviewActivity r = review();
        MessageViewHolder row = (MessageViewHolder) r.recyclerView.findViewHolderForAdapterPosition(0);
        // A click toggles selection and rebinds the row, so the holder is looked up again. The
        // selected row shows the raw JSON, key included, and hides the text.
        row.itemView.performClick();
        TestSupport.idle();
        row = (MessageViewHolder) r.recyclerView.findViewHolderForAdapterPosition(0);
        assertTrue(row.selectorView.isActivated());
        assertTrue(row.rawView.getText().toString().contains("\"key\": \"k1\""));
        assertEquals(View.GONE, row.textView.getVisibility());

        // Swiping right removes the draft from the list only. Its status in the backend stays
        // "DR", and undo lists it again.
        new app.message.review.list.SwipeDeleteCallback(r, 0, 12).onSwiped(row, ItemTouchHelper.RIGHT);
        TestSupport.idle();
        assertEquals(0, r.adapter.getItemCount());
        assertEquals("DR", TestSupport.read("messages/k1/status"));
        undo(r.recyclerView.getRootView());
        assertEquals(1, r.adapter.getItemCount());
    }
}
