/*
 * Robolectric tests cover creating a subscriber campaign, listing, opening and deleting campaigns
 * on the main screen's campaigns tab, and a campaign's detail screen. setUp resets shared state,
 * runs AsyncTask work inline, turns premium off, installs a profile with a video and channel, and
 * signs in a user. tearDown turns premium off again, since it is a process-wide setting. Tests
 * seed the database with write and check it with read on subCampaigns, subLogs and
 * account/uid/campaigns. Helpers press dialog buttons, choose number-picker positions and move the
 * main-looper clock forward so delayed work runs before assertions.
 */
package app.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static net.welsalin.TestSupport.idle;
import static net.welsalin.TestSupport.read;
import static net.welsalin.TestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.youtube.YouTubeReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.data.Prefs;
import app.message.Utils;
import net.welsalin.MainActivity;
import net.welsalin.PagePromotionApplication;
import net.welsalin.R;
import net.welsalin.SendMessageActivity;
import net.welsalin.TestSupport;
import net.welsalin.ValidateSubActivity;
import net.welsalin.VideoSelectorActivity;
import net.welsalin.model.Profile;
import net.welsalin.sub4sub.BribeViaDetailActivity;
import net.welsalin.sub4sub.CreateBribeViaActivity;

/** Creating a subscriber campaign, the campaigns tab, a campaign's details. */
@RunWith(RobolectricTestRunner.class)
public class SubCampaignTest {
    /**
     * The signed-in user, owner of the seeded campaign entries and of any report written.
     */
    String uid;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // AsyncTask work then runs on the calling thread, so its results are in place when the
        // triggering call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Prefs.putBoolean("is_ftu", false);
        PagePromotionApplication.setPremium(false);
        // With a video and channel on the profile, the create screen fills the channel name with
        // no YouTube lookup; the second test covers the lookup.
        Profile p = new Profile("00", "00", "0");
        p.setVideoId("vid1");
        p.setChannelId("UC1");
        p.setChannelName("My Channel");
        PagePromotionApplication.profile = p;
        uid = TestSupport.signIn("me@example.com", "Me").getUid();
    }

    @After
    public void tearDown() {
        // Premium tests leave it on, and the setting outlives the test.
        PagePromotionApplication.setPremium(false);
    }

    /**
     * Moves the main-looper clock forward by ms, running tasks posted with delays up to then.
     */
    static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Dialogs here are either platform or AndroidX AlertDialogs, which share no button method, so
     * the cast follows the actual class.
     */
    static void click(Dialog d, int which) {
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which)).performClick();
        idle();
    }

    /**
     * The coin balance is written before the screen starts so it is shown at creation. The running
     * channel ids go in as a list extra, which the duplicate check uses.
     */
    CreateBribeViaActivity create(long coins, String... running) {
        write("account/" + uid + "/userdata/subCoin", coins);
        Intent i = new Intent().putStringArrayListExtra("running_campaign_path_string_extra", new ArrayList<>(Arrays.asList(running)));
        CreateBribeViaActivity a = Robolectric.buildActivity(CreateBribeViaActivity.class, i).setup().get();
        idle();
        return a;
    }

    /**
     * Sets a picker position, not a value; position 1 turns out to be 5 subscribers or 45 seconds
     * below.
     */
    static void pick(CreateBribeViaActivity a, View button, int position) {
        button.performClick();
        ((NumberPicker) a.pickerDialog.findViewById(R.id.number_picker)).setValue(position);
        a.pickerDialog.findViewById(R.id.btnSelect).performClick();
    }

    /**
     * Pressing done shows a confirmation, and only its positive button places the order.
     */
    void order(CreateBribeViaActivity a) {
        a.doneButton.performClick();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void createsASubCampaignForTheProfileChannel() {
        CreateBribeViaActivity a = create(1000);
        assertEquals("My Channel", a.channelNameText.getText().toString());
        assertEquals("1000", a.coinText.getText().toString());
        assertEquals("700", a.totalCostButton.getText().toString()); // (10 + 60 s) * 10 subs
        // At 5 subscribers and 60 s the cost is (10 + 60) * 5 = 350. Changing the time to 45 s
        // gives (10 + 45) * 5 = 275.
        pick(a, a.numberSubButton, 1);
        assertEquals("5", a.numberSubButton.getText().toString());
        assertEquals("350", a.totalCostButton.getText().toString());
        pick(a, a.timeRequiredButton, 1);
        assertEquals("45", a.timeRequiredButton.getText().toString());
        assertEquals("275", a.totalCostButton.getText().toString());

        // The order is pushed under subCampaigns with its key repeated inside. ip true and finTime
        // -1 mark it as running, and an entry typed subCampaigns links it to the user.
        order(a);
        Map<?, ?> all = (Map<?, ?>) read("subCampaigns");
        String key = (String) all.keySet().iterator().next();
        Map<?, ?> c = (Map<?, ?>) all.get(key);
        assertEquals(key, c.get("key"));
        assertEquals("UC1", c.get("channelId"));
        assertEquals(5L, c.get("order"));
        assertEquals(45L, c.get("timeR"));
        assertEquals(true, c.get("ip"));
        assertEquals(-1L, c.get("finTime"));
        Map<?, ?> mine = (Map<?, ?>) read("account/" + uid + "/campaigns");
        Map<?, ?> entry = (Map<?, ?>) mine.values().iterator().next();
        assertEquals(key, entry.get("key"));
        assertEquals("subCampaigns", entry.get("type"));
        assertEquals(a.getString(R.string.create_campaign_success), toast());
        // The screen finishes after a delay, so the clock is moved 500 ms before checking.
        after(500);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void looksTheChannelUpThroughYouTubeWhenTheProfileHasNoVideo() throws Exception {
        // A profile with no video makes the screen look the channel up through the YouTube API,
        // served here by a local replacement server.
        PagePromotionApplication.profile = new Profile("00", "00", "0");
        YouTubeReplacementServer youTube = new YouTubeReplacementServer(0);
        youTube.putChannel("UCy", "Your Channel", youTube.baseUrl() + "logo.jpg");
        youTube.putVideo("vidY", "UCy");
        System.setProperty("youtube.api.url", youTube.baseUrl());
        // Cleared here and again in finally, so neither this test nor later ones reuse a client
        // made for another base URL.
        Utils.retrofit = null;
        try {
            Intent i = new Intent().putExtra("videoid", "vidY");
            CreateBribeViaActivity a = Robolectric.buildActivity(CreateBribeViaActivity.class, i).setup().get();
            assertEquals("Your Channel", a.channelNameText.getText().toString());

            // An unknown video gives an alert, and its positive button finishes the screen.
            i.putExtra("videoid", "unknown");
            CreateBribeViaActivity missing = Robolectric.buildActivity(CreateBribeViaActivity.class, i).setup().get();
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(missing.getString(R.string.channel_or_video_not_found), shadowOf((android.app.AlertDialog) d).getTitle().toString());
            click(d, DialogInterface.BUTTON_POSITIVE);
            assertTrue(missing.isFinishing());
        } finally {
            youTube.stop();
            System.clearProperty("youtube.api.url");
            Utils.retrofit = null;
        }
    }

    @Test
    public void creationNeedsEnoughCoinsAndAChannelWithoutARunningCampaign() {
        // 699 is one below the default cost of 700, so the order is refused with a toast and
        // nothing is written.
        CreateBribeViaActivity poor = create(699);
        order(poor);
        assertEquals(poor.getString(R.string.not_enough_coin), toast());
        assertNull(read("subCampaigns"));

        // UC1 is among the running channels, so a duplicate alert appears, which finishes the
        // screen without writing.
        CreateBribeViaActivity dup = create(5000, "UCx", "UC1");
        order(dup);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(dup.getString(R.string.create_campaign_dupplicated), shadowOf((android.app.AlertDialog) d).getMessage().toString());
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertTrue(dup.isFinishing());
        assertNull(read("subCampaigns"));
    }

    @Test
    public void premiumPaysNinetyPercent() {
        // Premium pays 90% of 700, which is 630; the VIP button shows the 70 saved, and a balance
        // of exactly 630 is enough.
        PagePromotionApplication.setPremium(true);
        CreateBribeViaActivity a = create(630);
        assertEquals("630", a.totalCostButton.getText().toString());
        assertEquals("-70", a.vipAccountButton.getText().toString());
        order(a);
        assertNotNull(read("subCampaigns"));
    }

    /**
     * Builds a map from alternating key and value arguments; an odd count throws on reading past
     * the array.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Seeds one running sub campaign with one subscriber log and one finished view campaign. Each
     * has a user entry whose type names the collection it lives in.
     */
    void seedCampaigns() {
        write("subCampaigns/k1", map("key", "k1", "channelId", "UC1", "channelName", "My Channel", "curSub", 3,
                "order", 10, "ip", true, "creTime", 1000L, "finTime", -1L, "lasTime", 1000L));
        write("subLogs/k1/l1", map("subId", "s1", "subName", "Ann", "channelId", "UCann", "time", 2000L));
        write("viewCampaigns/k2", map("key", "k2", "videoId", "v2", "title", "My video", "curView", 20, "order", 20,
                "creTime", 1000L, "finTime", 5000L, "lasTime", 1000L));
        write("account/" + uid + "/campaigns/e1", map("key", "k1", "type", "subCampaigns"));
        write("account/" + uid + "/campaigns/e2", map("key", "k2", "type", "viewCampaigns"));
    }

    /** The campaigns tab of the main screen, as a person opens it. */
    BribeViaFragment campaignsTab(long ms) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 2 must match tabs.get(2). ms sets how long data may load before the tab is
        // returned.
        main.viewPager.setCurrentItem(2);
        after(ms);
        return (BribeViaFragment) main.tabs.get(2);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyCampaignsWithProgressOpensAndDeletesThem() {
        seedCampaigns();
        BribeViaFragment f = campaignsTab(600);
        RecyclerView list = f.recyclerView;
        assertEquals(2, list.getChildCount());
        // Rows follow the order of the entries: the sub campaign at 0, the view campaign at 1.
        View sub = list.findViewHolderForAdapterPosition(0).itemView, view = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("My Channel", text(sub, R.id.txtVideoTitle));
        // 3 of 10 subscribers gives a progress of 30.
        assertEquals("3/10 Subs & Like", text(sub, R.id.txtStatusProgress));
        assertEquals(30, ((ProgressBar) sub.findViewById(R.id.campaign_progress)).getProgress());
        assertEquals("My video", text(view, R.id.txtVideoTitle));
        assertEquals("20/20 View", text(view, R.id.txtStatusProgress));
        // Only sub campaigns add their channel, so the view campaign contributes nothing.
        assertEquals(Collections.singletonList("UC1"), f.channelIds);
        // The row follows live data and redraws when curSub changes, without reopening the tab.
        write("subCampaigns/k1/curSub", 4);
        assertEquals("4/10 Subs & Like", text(sub, R.id.txtStatusProgress));

        sub.performClick();
        Intent open = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(BribeViaDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("k1", open.getStringExtra("campaign_path_string_extra"));

        // Item 0 of the row's popup deletes the campaign after confirmation: its data, its logs
        // and the user's entry, leaving one row.
        sub.findViewById(R.id.campaign_more_ic).performClick();
        pickPopupItem(0);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(read("subCampaigns/k1"));
        assertNull(read("subLogs/k1"));
        assertNull(read("account/" + uid + "/campaigns/e1"));
        assertEquals(1, f.recyclerView.getAdapter().getItemCount());
    }

    /**
     * Idles first so the popup is showing, clicks the item in its ListView, then idles so the
     * handler runs.
     */
    static void pickPopupItem(int position) {
        idle();
        shadowOf((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(position);
        idle();
    }

    @Test
    public void closedScreensStopFollowingTheirData() {
        write("account/" + uid + "/userdata/subCoin", 1000L);
        ActivityController<CreateBribeViaActivity> create = Robolectric.buildActivity(CreateBribeViaActivity.class).setup();
        idle();
        // After destroy the screen no longer follows the balance, so the later write leaves
        // coinText unchanged.
        create.destroy();
        write("account/" + uid + "/userdata/subCoin", 5L);
        assertEquals("1000", create.get().coinText.getText().toString());

        seedCampaigns();
        BribeViaFragment f = campaignsTab(600);
        MainActivity main = (MainActivity) f.getActivity();
        // Leaving the tab stops it following the campaign list, so a new entry does not replace
        // the adapter. Returning to the tab reloads the list with all three.
        main.viewPager.setCurrentItem(0);
        after(600);
        CampaignAdapter shown = f.campaignAdapter;
        write("account/" + uid + "/campaigns/e3", map("key", "k3", "type", "subCampaigns"));
        assertSame(shown, f.campaignAdapter);
        main.viewPager.setCurrentItem(2);
        after(600);
        assertEquals(3, f.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void addButtonWaitsForTheListKeepsTheLimitAndOffersTheCampaignTypes() {
        // Five entries with no campaign data behind them still count toward the limit for a
        // non-premium user.
        for (int i = 0; i < 5; i++) {
            write("account/" + uid + "/campaigns/e" + i, map("key", "gone" + i, "type", "subCampaigns"));
        }
        // With no wait, the first add click comes before the list loads and gets a please-wait
        // toast. After 500 ms the same click hits the limit alert.
        BribeViaFragment f = campaignsTab(0);
        Activity main = f.getActivity();
        View fab = f.getView().findViewById(R.id.fab);
        fab.performClick();
        assertEquals(main.getString(R.string.please_wait_loading_campaign), toast());
        after(500);
        fab.performClick();
        assertEquals(main.getString(R.string.campaign_limitation), shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

        // Premium lifts the limit, so the click shows the type dialog. Choosing rb1 opens campaign
        // creation with the running list and closes the dialog.
        PagePromotionApplication.setPremium(true);
        fab.performClick();
        idle();
        assertTrue(f.dialog.isShowing());
        f.dialog.findViewById(R.id.rb1).performClick();
        f.dialog.findViewById(R.id.btnOK).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateBribeViaActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringArrayListExtra("running_campaign_path_string_extra"));
        assertFalse(f.dialog.isShowing());

        // Reopening the dialog and pressing OK with no choice leads to the video selector;
        // choosing rb3 leads to the message screen.
        Class<?>[] screens = {VideoSelectorActivity.class, SendMessageActivity.class};
        for (int rb = 0; rb < 2; rb++) {
            fab.performClick();
            idle();
            if (rb == 1) f.dialog.findViewById(R.id.rb3).performClick();
            f.dialog.findViewById(R.id.btnOK).performClick();
            assertEquals(screens[rb].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void addButtonAsksToValidateSubscriptionsFirst() {
        // With a subscribed channel recorded, the add button asks to validate subscriptions
        // instead of showing the type dialog.
        write("account/" + uid + "/subscribedChannels/c1", "UCother");
        BribeViaFragment f = campaignsTab(600);
        f.getView().findViewById(R.id.fab).performClick();
        idle();
        assertFalse(f.dialog.isShowing());
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ValidateSubActivity.class.getName(), shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsShowTheCampaignAndItsSubscribersToVisitOrReport() {
        seedCampaigns();
        // A second log with a later time; the detail list shows the header first, then logs newest
        // first.
        write("subLogs/k1/l2", map("subId", "s2", "subName", "Bob", "channelId", "UCbob", "time", 3000L));
        Intent i = new Intent().putExtra("campaign_path_string_extra", "k1");
        BribeViaDetailActivity a = Robolectric.buildActivity(BribeViaDetailActivity.class, i).setup().get();
        idle();
        RecyclerView list = a.campaignRecyclerView;
        assertEquals(3, list.getAdapter().getItemCount());
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("My Channel", text(header, R.id.txtChannelName));
        assertEquals("3 of 10 subscribers", text(header, R.id.txtStatusProgress));
        assertEquals(a.getString(R.string.in_progress), text(header, R.id.finished_time_textView));
        View newest = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Bob", text(newest, R.id.txtUserName));
        assertEquals("Ann", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.txtUserName));

        // Tapping a subscriber row opens a popup: item 0 views their channel, and item 1 reports
        // them after confirmation.
        newest.performClick();
        pickPopupItem(0);
        Intent visit = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals("https://www.youtube.com/channel/UCbob", visit.getDataString());

        newest.performClick();
        pickPopupItem(1);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The report is stored under report/subscriberId/reporterUid, with the campaign's channel
        // and a timestamp.
        Map<?, ?> report = (Map<?, ?>) read("report/s2/" + uid);
        assertEquals("UC1", report.get("channelId"));
        assertNotNull(report.get("timestamp"));
        assertEquals(a.getString(R.string.thank_for_report), toast());
    }
}
