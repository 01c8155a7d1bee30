/*
 * Robolectric tests of the Subscribe tab, the SubFragment at MainActivity.tabs index 0. Campaigns
 * are seeded under subCampaigns, the tab offers one, the user confirms, the video or channel page
 * opens while SubCountDownTimerServices runs, and on return the channel page is loaded into
 * validatorWebView and its HTMLOUT bridge is fed a page saying whether the user is subscribed. A
 * confirmed subscription updates the campaign, adds a log entry, records the channel and the daily
 * count and pays coins; every other outcome shows a dialog and changes nothing. Time moves only by
 * idling the paused main looper, with ServerClock pinned to the elapsed-time clock so server time
 * advances along with it.
 */
package app.bribevia.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import net.welsalin.MainActivity;
import net.welsalin.PagePromotionApplication;
import net.welsalin.TestSupport;
import net.welsalin.model.BribeVia;
import net.welsalin.model.Profile;
import net.welsalin.service.SubCountDownTimerServices;
import net.welsalin.sub4sub.SubValidatorWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import app.data.Prefs;
import app.data.ServerClock;

/** Earn by subscribing on the Subscribe tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    /**
     * Page bodies given to the HTMLOUT bridge; the JSON in <head> holds the login and subscribed
     * flags that decide the outcome.
     */
    static final String SUBSCRIBED = "<head>{\"LOGGED_IN\":true,\"subscribed\":true}</head>";
    static final String NOT_SUBSCRIBED = "<head>{\"LOGGED_IN\":true,\"subscribed\":false}</head>";

    String uid;
    ActivityController<MainActivity> main;
    SubFragment tab;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        Prefs.putBoolean("is_ftu", false);
        // subscribeCount is static on SubFragment, so it is reset to stop counts carrying over
        // between tests.
        SubFragment.subscribeCount = 0;
        // Wildcard profile, so every seeded campaign matches unless a test sets another one.
        PagePromotionApplication.profile = new Profile("00", "00", "0");
        // as after the app's NTP sync: server time then runs on the elapsed-time clock
        ServerClock.instance.serverDate = new Date();
        ServerClock.instance.elapsedBase = SystemClock.elapsedRealtime();
        // AsyncTasks run on the calling thread, so their results are in place before the test goes
        // on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Grants the draw-over-other-apps permission, so flows that check it go ahead.
        ShadowSettings.setCanDrawOverlays(true);
        uid = TestSupport.signIn("sub@example.com", "Sub").getUid();
    }

    @After
    public void tearDown() {
        // Clears the pinned server time so it does not leak into other tests.
        ServerClock.instance.serverDate = null;
        PagePromotionApplication.profile = new Profile("00", "00", "0");
    }

    /**
     * Writes a running campaign owned by "owner-<key>" with coinCost 100, timeR 45 seconds,
     * creTime 1000 and finTime -1; target gives the codes and lasTime sets when it may be offered.
     */
    static void seed(String key, String channel, String video, int order, int curSub, long lasTime, Profile target) {
        BribeVia b = new BribeVia("owner-" + key, channel, "Name " + channel, "https://img.example/" + channel + ".png",
                video, key, order, 100, 45, 1000L, lasTime, -1, target);
        b.setCurSub(curSub);
        TestSupport.write("subCampaigns/" + key, b);
    }

    /**
     * After MainActivity is built, 5 seconds of looper time pass, so the tab has loaded its
     * campaigns and picked one before the test reads tab.campaign.
     */
    void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        tab = (SubFragment) main.get().tabs.get(0);
        pass(5);
    }

    /**
     * Advances the main looper's clock and runs whatever fell due, so delays and timers fire
     * without real waiting.
     */
    static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Acts on the latest AlertDialog only, so dialogs must be clicked in the order they appear.
     */
    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestSupport.idle();
    }

    static String title() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /** Subscribe clicked and confirmed, watched for the given seconds, back in the app: the channel page is open. */
    void watchAndReturn(int seconds) {
        tab.follow.performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        pass(seconds);
        // Pausing and resuming stands for leaving to the video and coming back; the tab checks
        // watch time on resume.
        main.pause().resume();
        pass(2);
    }

    /**
     * Calls the JavaScript interface directly, as the loaded page would, then lets one second pass
     * for the result to be handled.
     */
    void page(String html) {
        ((SubValidatorWebView.HtmlBridge) shadowOf(tab.validatorWebView).getJavascriptInterface("HTMLOUT")).processHTML(html);
        pass(1);
    }

    @Test
    public void subscribingEarnsAndAnUnconfirmedSubscriptionIsRefused() {
        // c1 has the smaller lasTime (1000 against 2000), so it is offered first; with curSub 1 of
        // order 2, one subscription finishes it.
        seed("c1", "UCone", "vid1", 2, 1, 1000L, new Profile("00", "00", "0"));
        seed("c2", "UCtwo", "vid2", 5, 0, 2000L, new Profile("00", "00", "0"));
        start();
        assertEquals("c1", tab.campaign.getKey());
        assertEquals("Name UCone", tab.txtChannelName.getText().toString());

        tab.follow.performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        // The confirm opens the video URL and starts the countdown service.
        Intent video = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("https://www.youtube.com/watch?v=vid1", video.getDataString());
        assertEquals(SubCountDownTimerServices.class.getName(), shadowOf(main.get()).getNextStartedService().getComponent().getClassName());
        // Only 10 of the 45 required seconds pass, so coming back stops the service and shows the
        // not-enough-time dialog.
        pass(10);
        main.pause().resume();
        TestSupport.idle();
        assertEquals(SubCountDownTimerServices.class.getName(), shadowOf(main.get()).getNextStoppedService().getComponent().getClassName());
        assertEquals("Not enough watching time", title());

        click(DialogInterface.BUTTON_POSITIVE); // watch again
        click(DialogInterface.BUTTON_POSITIVE); // the confirm dialog
        // 45 seconds meets timeR, so coming back loads the channel page for the check.
        pass(45);
        main.pause().resume();
        pass(2);
        assertEquals("https://www.youtube.com/channel/UCone", shadowOf(tab.validatorWebView).getLastLoadedUrl());
        page(SUBSCRIBED);

        Map<?, ?> c1 = (Map<?, ?>) TestSupport.read("subCampaigns/c1");
        // curSub reached order, so the campaign stops: ip false and lasTime Long.MAX_VALUE.
        assertEquals(2L, c1.get("curSub"));
        assertEquals(false, c1.get("ip"));
        assertEquals(Long.MAX_VALUE, c1.get("lasTime"));
        Map<?, ?> logs = (Map<?, ?>) TestSupport.read("subLogs/c1");
        Map<?, ?> log = (Map<?, ?>) logs.values().iterator().next();
        assertEquals(uid, log.get("subId"));
        // The subscriber is paid 55 coins, matching the toast checked below.
        assertEquals(55L, log.get("coin"));
        assertTrue(((Map<?, ?>) TestSupport.read("account/" + uid + "/subscribedChannels")).containsValue("UCone"));
        Map<?, ?> today = (Map<?, ?>) TestSupport.read("account/" + uid + "/stats/subscribed/today");
        assertEquals(1L, today.get("count"));
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()), today.get("today"));
        assertEquals("You received 55 coins", ShadowToast.getTextOfLatestToast());
        // With c1 finished, c2 is offered next.
        assertEquals("c2", tab.campaign.getKey());

        pass(61);
        // c2 is watched 46 seconds, past its 45, but the page reports not subscribed: a dialog,
        // curSub unchanged and no log entry.
        watchAndReturn(46);
        page(NOT_SUBSCRIBED);
        assertEquals("Not subscribed", title());
        assertEquals(0L, ((Map<?, ?>) TestSupport.read("subCampaigns/c2")).get("curSub"));
        assertNull(TestSupport.read("subLogs/c2"));
    }

    @Test
    public void theDailyLimitStopsOffersUntilANewDay() {
        // An empty video id, so the offer opens the channel page and no watch time applies.
        seed("c1", "UCone", "", 5, 0, 1000L, new Profile("00", "00", "0"));
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        TestSupport.write("account/" + uid + "/stats/subscribed/today/today", today);
        // 51 subscriptions already counted for today, so no campaign is offered and the limit text
        // shows.
        TestSupport.write("account/" + uid + "/stats/subscribed/today/count", 51L);
        start();
        assertNull(tab.campaign);
        assertEquals(View.VISIBLE, tab.noPageContent.getVisibility());
        assertEquals("You subscribed to 51 channels today. Come back tomorrow!", tab.noPageExtra.getText().toString());

        main.destroy();
        // A stale stored day makes the limit no longer apply on the next start.
        TestSupport.write("account/" + uid + "/stats/subscribed/today/today", "01/01/2000");
        start();
        assertEquals("c1", tab.campaign.getKey());
        // a channel without a video opens the channel page; no watch time applies
        tab.follow.performClick();
        assertEquals("https://www.youtube.com/channel/UCone", shadowOf(main.get()).getNextStartedActivity().getDataString());
        main.pause().resume();
        pass(2);
        page(SUBSCRIBED);
        // After one subscription the day is rewritten to today and the count restarts at 1, not
        // 52.
        Map<?, ?> count = (Map<?, ?>) TestSupport.read("account/" + uid + "/stats/subscribed/today");
        assertEquals(today, count.get("today"));
        assertEquals(1L, count.get("count"));
        Map<?, ?> c1 = (Map<?, ?>) TestSupport.read("subCampaigns/c1");
        // curSub 1 of order 5, so the campaign keeps running and finTime stays -1.
        assertEquals(1L, c1.get("curSub"));
        assertEquals(true, c1.get("ip"));
        assertEquals(-1L, c1.get("finTime"));
    }

    @Test
    public void ownSubscribedUntargetedAndRecentlyShownChannelsAreNotOffered() {
        // The user's own channel, so the campaign for UCmine is never offered.
        Prefs.putString("channel_id", "UCmine");
        // User country "fr", so the campaign targeting "jp" is skipped.
        PagePromotionApplication.profile = new Profile("fr", "fr", "0");
        // UCsubd is already among the user's subscribed channels, so its campaign is skipped.
        TestSupport.write("account/" + uid + "/subscribedChannels/p1", "UCsubd");
        seed("own", "UCmine", "v", 5, 0, 1000L, new Profile("00", "00", "0"));
        seed("subd", "UCsubd", "v", 5, 0, 2000L, new Profile("00", "00", "0"));
        seed("jp", "UCjp", "v", 5, 0, 3000L, new Profile("jp", "00", "0"));
        // fresh matches the user, but its lasTime is only ten minutes ago, so it is held back.
        seed("fresh", "UCfresh", "v", 5, 0, System.currentTimeMillis() - 600000L, new Profile("fr", "00", "0"));
        start();
        assertNull(tab.campaign);
        assertEquals(View.VISIBLE, tab.noPageContent.getVisibility());

        // With lasTime moved two hours back, a reload offers fresh.
        TestSupport.write("subCampaigns/fresh/lasTime", System.currentTimeMillis() - 2 * 3600000L);
        tab.buttonReload.performClick();
        pass(2);
        assertEquals("fresh", tab.campaign.getKey());
    }
}
