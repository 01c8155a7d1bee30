/*
 * Robolectric tests that drive the view-campaign flow against the backend reached through
 * TestSupport. They cover ordering a campaign from the create screen, showing a campaign's
 * progress with its view logs, and earning coins on the watch tab by playing a video and coming
 * back after a set time. Every test starts from setUp, which clears the backend and the shared
 * statics and pins ServerClock to NOW. It then seeds data with campaign or TestSupport.write,
 * drives the widgets, and checks both the screen and the paths written back. signIn must run
 * before anything that builds a path from uid, and the assertions that read main must come after
 * watchTab or playAndReturnAfter has set it.
 */
package app.campaign2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.AccountPickerActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.data.Prefs;
import app.data.ServerClock;
import net.welsalin.BuyCreditActivity;
import net.welsalin.MainActivity;
import net.welsalin.PagePromotionApplication;
import net.welsalin.R;
import net.welsalin.TestSupport;
import net.welsalin.model.Profile;
import net.welsalin.service.SubCountDownTimerServices;
import net.welsalin.view4view.VideoCreateCampaignActivity;
import net.welsalin.view4view.ViewCampaignDetailActivity;

/** Creating a view campaign, its details, and watching for coins. */
@RunWith(RobolectricTestRunner.class)
public class ViewCampaignTest {
    /**
     * Fixed server time in milliseconds. Creation times and view-log times are written relative to
     * it, so the "ago" texts and the day check in theSeenListLastsForOneServerDay come out the
     * same on every run.
     */
    static final long NOW = 1_700_000_000_000L;
    /**
     * Firebase uid of the signed-in test user. It stays null until signIn runs, so any account
     * path built before then would be wrong.
     */
    String uid;

    @Before
    public void setUp() {
        // The backend is cleared before anything in this method or the test writes to it.
        TestSupport.reset();
        // Running the teardown here as well means a test never starts with premium, admin, a
        // targeted profile or an unpinned clock left by an earlier one.
        resetStatics();
        Prefs.putBoolean("is_ftu", false);
        // Server time as an NTP sync would set it; it moves on with SystemClock.
        ServerClock.instance.serverDate = new Date(NOW);
        // Taken right after serverDate is set, so both describe the same instant. Idling the main
        // looper advances elapsedRealtime, and with it the server time the screens see.
        ServerClock.instance.elapsedBase = SystemClock.elapsedRealtime();
        // Grants the draw-over-other-apps permission that the countdown overlay service is started
        // under from the watch tab.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Also called at the start of setUp. These statics are read by the activities, so leaving them
     * set would carry premium, admin or country targeting into the next test.
     */
    @After
    public void resetStatics() {
        PagePromotionApplication.premium = false;
        PagePromotionApplication.isAdmin = false;
        PagePromotionApplication.profile = new Profile("00", "00", "0");
        // setUp pins the clock again right after this call, so tests always see NOW.
        ServerClock.instance.serverDate = null;
    }

    /** Signs in Vera, who has no photo. */
    void signIn() throws Exception {
        // Goes through the Google sign-in path: the account picker's result intent carries an id
        // token for the added account, and that token is exchanged for a Firebase credential. The
        // null photo is why the view log in the watching test has no viewerPhoto.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("client").requestEmail().build();
        // A throwaway activity, built only because GoogleSignIn.getClient needs one.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Intent result = AccountPickerActivity.resultFor(RuntimeEnvironment.getApplication(), GoogleSignIn.getClient(activity, options).getSignInIntent(),
                TestSupport.addAccount("viewer@mail.example", "Vera", null));
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                GoogleSignIn.getSignedInAccountFromIntent(result).getResult().getIdToken(), null));
        // signInWithCredential completes asynchronously. Idling here lets it finish, so
        // getCurrentUser is set on the next line.
        TestSupport.idle();
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Writes one campaign under viewCampaigns/<key> with defaults: owner "owner1", a watch time of
     * 60, creation at NOW, finTime -1 and ip true. The pairs in more are put after the defaults,
     * so they either override a default (for example "ip", false) or add a field (for example
     * "countryCode").
     */
    static void campaign(String key, String videoId, int order, int curView, long lasTime, Object... more) {
        Map<String, Object> c = new HashMap<>();
        Object[] kv = {"key", key, "ownId", "owner1", "videoId", videoId, "title", "", "order", order, "curView", curView,
                "timeR", 60, "creTime", NOW, "lasTime", lasTime, "finTime", -1, "ip", true};
        // kv is a flat key-value list, and stepping by two pairs each even index with the value
        // after it. An odd-length more array would throw on its last key.
        for (int i = 0; i < kv.length; i += 2) c.put((String) kv[i], kv[i + 1]);
        for (int i = 0; i < more.length; i += 2) c.put((String) more[i], more[i + 1]);
        TestSupport.write("viewCampaigns/" + key, c);
    }

    /**
     * Accepts either a backend path, which it reads first, or a value already in hand. The stored
     * number may come back as Integer or Long, and longValue lets both be compared with long
     * literals. For example, num("viewCampaigns/k1/curView") reads the field, while
     * num(c.get("order")) only converts the value.
     */
    static long num(Object value) {
        return ((Number) (value instanceof String ? TestSupport.read((String) value) : value)).longValue();
    }

    /**
     * Opens the dialog with button, sets the picker and confirms with btnSelect. It returns the
     * picker so the caller can check its range. The value is a step index, not the amount shown:
     * time index 24 shows 1800 seconds, and views index 1 gives an order of 10.
     */
    static NumberPicker pick(VideoCreateCampaignActivity a, View button, int value) {
        button.performClick();
        NumberPicker picker = a.pickerDialog.findViewById(R.id.number_picker);
        picker.setValue(value);
        a.pickerDialog.findViewById(R.id.btnSelect).performClick();
        return picker;
    }

    /**
     * The "videoid" extra names the video to promote. Idling lets the coin balance arrive from the
     * backend before the caller asserts on it.
     */
    VideoCreateCampaignActivity createScreen() {
        VideoCreateCampaignActivity a = Robolectric.buildActivity(VideoCreateCampaignActivity.class,
                new Intent().putExtra("videoid", "vid1")).setup().get();
        TestSupport.idle();
        return a;
    }

    @Test
    public void createsAViewCampaignFromTheCoinsOnTheServer() throws Exception {
        // A balance of 2999 is one coin short of the opening cost of 3000, so the first order must
        // be refused and viewCampaigns must stay empty.
        signIn();
        String coins = "account/" + uid + "/userdata/subCoin";
        TestSupport.write(coins, 2999L);
        VideoCreateCampaignActivity a = createScreen();
        assertEquals("2999", text(a.coinText));
        assertEquals("3000", text(a.costButton));
        // The profile layout is hidden for non-premium users and shown for premium ones, as
        // premiumPaysNinetyPercent checks.
        assertEquals(View.GONE, a.profileLayout.getVisibility());

        a.orderButton.performClick();
        TestSupport.idle();
        assertEquals("You don't have enough coins", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.read("viewCampaigns"));

        // 24 time steps, the last 30 minutes; the first view step is 10.
        assertEquals(24, pick(a, a.timeButton, 24).getMaxValue());
        pick(a, a.viewsButton, 1);
        assertEquals("1800", text(a.timeButton));
        // Here the cost equals views times seconds: 10 × 1800 = 18000.
        assertEquals("18000", text(a.costButton));

        // Writing the balance after the screen is open shows that the screen follows changes
        // instead of reading the balance once. A balance exactly equal to the cost is enough to
        // order.
        TestSupport.write(coins, 18000L);
        assertEquals("18000", text(a.coinText));
        a.orderButton.performClick();
        TestSupport.idle();
        // The campaign key is generated on creation, so it is taken from the only child rather
        // than known in advance.
        Map<?, ?> all = (Map<?, ?>) TestSupport.read("viewCampaigns");
        assertEquals(1, all.size());
        String key = (String) all.keySet().iterator().next();
        Map<?, ?> c = (Map<?, ?>) all.get(key);
        assertEquals(key, c.get("key"));
        assertEquals("vid1", c.get("videoId"));
        assertEquals(10L, num(c.get("order")));
        assertEquals(1800L, num(c.get("timeR")));
        assertEquals(true, c.get("ip"));
        // Ordering also writes a reference under the user's campaigns with the key and type
        // "viewCampaigns".
        Map<?, ?> entry = (Map<?, ?>) ((Map<?, ?>) TestSupport.read("account/" + uid + "/campaigns")).values().iterator().next();
        assertEquals(key, entry.get("key"));
        assertEquals("viewCampaigns", entry.get("type"));
        assertEquals("Your campaign was created", ShadowToast.getTextOfLatestToast());
        // On success the screen returns RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void premiumPaysNinetyPercent() throws Exception {
        // premium is set before the screen is built, because the cost is worked out on creation.
        // 2700 is 90% of 3000, vipButton shows the 300 saved, and a balance of exactly 2700 is
        // enough.
        PagePromotionApplication.premium = true;
        signIn();
        TestSupport.write("account/" + uid + "/userdata/subCoin", 2700L);
        VideoCreateCampaignActivity a = createScreen();
        assertEquals("2700", text(a.costButton));
        assertEquals("-300", text(a.vipButton));
        assertEquals(View.VISIBLE, a.profileLayout.getVisibility());
        a.orderButton.performClick();
        TestSupport.idle();
        assertNotNull(TestSupport.read("viewCampaigns"));
    }

    @Test
    public void detailsShowProgressAndTheLastViewersNewestFirst() throws Exception {
        signIn();
        campaign("k1", "vid1", 10, 2, NOW);
        Map<String, Object> log = new HashMap<>();
        log.put("viewerName", "Bob");
        log.put("channelId", "UCbob");
        log.put("time", NOW - 5 * 60_000L);
        // The same map is reused for the second log, so it keeps the first log's channelId and
        // only the name and time change. The later time (30 s before NOW, against 5 minutes) makes
        // the second log sort first.
        TestSupport.write("viewLogs/k1/l1", log);
        log.put("viewerName", "Cid");
        log.put("time", NOW - 30_000L);
        TestSupport.write("viewLogs/k1/l2", log);

        ViewCampaignDetailActivity a = Robolectric.buildActivity(ViewCampaignDetailActivity.class,
                new Intent().putExtra("campaign_path_string_extra", "k1")).setup().get();
        TestSupport.idle();
        RecyclerView list = a.recyclerView;
        // A RecyclerView creates no child views until it is measured and laid out. The tall bounds
        // leave room for the header and both rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        View header = list.getChildAt(0);
        // Progress is curView of order, here 2 of 10. The status reads "In progress" while finTime
        // still holds the helper's -1.
        assertEquals("2 of 10 views", text(header, R.id.txtStatusProgress));
        assertEquals("In progress", text(header, R.id.finished_time_textView));
        assertEquals("People who viewed", text(header, R.id.txt_people_viewed_title));
        // The header plus one row for each of the two logs.
        assertEquals(3, list.getChildCount());
        assertEquals("Cid", text(list.getChildAt(1), R.id.txtUserName));
        assertEquals("30 seconds ago", text(list.getChildAt(1), R.id.txtUserTimeStamp));
        assertEquals("5 minutes ago", text(list.getChildAt(2), R.id.txtUserTimeStamp));

        // Only the admin opens a viewer's channel.
        list.getChildAt(2).performClick();
        // With isAdmin false, the click starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        PagePromotionApplication.isAdmin = true;
        list.getChildAt(2).performClick();
        assertEquals("https://www.youtube.com/channel/UCbob", shadowOf(a).getNextStartedActivity().getDataString());
    }

    static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Controller of the MainActivity most recently built by watchTab. It is kept so tests can
     * pause, stop and resume it and read what it started.
     */
    ActivityController<MainActivity> main;

    /**
     * Builds a new MainActivity on every call and moves the pager to page 1. Idling lets the
     * campaign search finish, so campaign holds the chosen campaign, or null when none qualifies.
     */
    ViewVideoFragment watchTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().viewPager.setCurrentItem(1);
        TestSupport.idle();
        return (ViewVideoFragment) main.get().tabs.get(1);
    }

    /**
     * Acts out watching a video. The play button opens the video and starts the countdown service,
     * then the app is sent to the background for the given seconds of looper time and brought
     * back, which is when the fragment checks the watch time. The required time is only checked to
     * fall between 56 and 60 of the campaign's 60.
     */
    ViewVideoFragment playAndReturnAfter(int seconds) {
        ViewVideoFragment f = watchTab();
        assertEquals("k1", f.campaign.getKey());
        assertEquals("60", text(f.coinRewardText));
        assertTrue(f.watchTimeRequired > 55 && f.watchTimeRequired <= 60);
        f.playButton.performClick();
        assertEquals("https://www.youtube.com/watch?v=vid1", shadowOf(main.get()).getNextStartedActivity().getDataString());
        assertEquals(SubCountDownTimerServices.class.getName(), shadowOf(main.get()).getNextStartedService().getComponent().getClassName());
        main.pause().stop();
        // Idling advances SystemClock, so the server time moves on by the same seconds while the
        // activity is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
        main.restart().start().resume();
        TestSupport.idle();
        return f;
    }

    @Test
    public void watchingLongEnoughCountsTheViewLogsItAndFinishesTheOrder() throws Exception {
        // An order of 1 means this single view completes the campaign.
        campaign("k1", "vid1", 1, 0, 5L);
        signIn();
        ViewVideoFragment f = playAndReturnAfter(60);
        // Coming back stops the countdown service that play started.
        assertNotNull(shadowOf(main.get()).getNextStoppedService());
        assertEquals(1L, num("viewCampaigns/k1/curView"));
        assertEquals(false, TestSupport.read("viewCampaigns/k1/ip"));
        // A completed campaign is marked not in progress, moved to the end of the queue with
        // lasTime Long.MAX_VALUE, and stamped with a finish time.
        assertEquals(Long.MAX_VALUE, num("viewCampaigns/k1/lasTime"));
        assertTrue(num("viewCampaigns/k1/finTime") > 0);
        Map<?, ?> log = (Map<?, ?>) ((Map<?, ?>) TestSupport.read("viewLogs/k1")).values().iterator().next();
        assertEquals(uid, log.get("viewerId"));
        assertEquals("Vera", log.get("viewerName"));
        assertNull(log.get("viewerPhoto"));
        assertEquals(60L, num(log.get("coin")));
        assertEquals("You received 60 coins", ShadowToast.getTextOfLatestToast());
        // The video is added to today's seen list, and with no other campaign left the fragment
        // shows limitLayout.
        assertEquals("vid1", Prefs.getString("video_viewed_today_list", ""));
        assertNull(f.campaign);
        assertEquals(View.VISIBLE, f.limitLayout.getVisibility());
    }

    @Test
    public void returningTooSoonAsksToWatchAgain() throws Exception {
        // 55 seconds is short of a requirement above 55, so nothing is counted or logged.
        // Confirming the dialog opens the video again.
        campaign("k1", "vid1", 10, 0, 5L);
        signIn();
        playAndReturnAfter(55);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not enough watching time", shadowOf(dialog).getTitle().toString());
        assertEquals(0L, num("viewCampaigns/k1/curView"));
        assertNull(TestSupport.read("viewLogs"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("https://www.youtube.com/watch?v=vid1", shadowOf(main.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void searchSkipsFinishedAndOtherwiseTargetedCampaigns() throws Exception {
        // k0 is finished (curView equals order, ip false), k1 targets US while the profile is GB,
        // and k2 qualifies but has its key field removed by the null write.
        campaign("k0", "vid0", 10, 10, 1L, "ip", false);
        campaign("k1", "vid1", 10, 0, 2L, "countryCode", "US");
        campaign("k2", "vid2", 10, 0, 3L);
        TestSupport.write("viewCampaigns/k2/key", null);
        PagePromotionApplication.profile = new Profile("GB", "00", "0");
        signIn();
        ViewVideoFragment f = watchTab();
        // A finished campaign at the head of the queue goes to its end; one without a stored key gets it.
        assertEquals("k2", f.campaign.getKey());
        assertEquals("k2", TestSupport.read("viewCampaigns/k2/key"));
        assertEquals(Long.MAX_VALUE, num("viewCampaigns/k0/lasTime"));
        // k1 is skipped without being moved, so its lasTime stays 2. k2's lasTime is raised past 3
        // when it is handed out.
        assertEquals(2L, num("viewCampaigns/k1/lasTime"));
        assertTrue(num("viewCampaigns/k2/lasTime") > 3L);
    }

    @Test
    public void theSeenListLastsForOneServerDay() throws Exception {
        campaign("k1", "vid1", 10, 0, 5L);
        signIn();
        // The day string uses the same MM/dd/yyyy form of the server time that the fragment
        // stores. The stored list is dropped only when the stored day differs from it.
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date(NOW));
        Prefs.putString("video_viewed_today_list", "vid1");
        Prefs.putString("video_viewed_lastday_string", today);
        // With vid1 already seen today, no campaign is offered.
        assertNull(watchTab().campaign);

        // With an older stored day, the seen list is emptied, the day is set to today, and k1 can
        // be offered again.
        Prefs.putString("video_viewed_lastday_string", "01/01/2000");
        assertEquals("k1", watchTab().campaign.getKey());
        assertEquals("", Prefs.getString("video_viewed_today_list", null));
        assertEquals(today, Prefs.getString("video_viewed_lastday_string", null));
    }

    @Test
    public void autoplayIsOfferedAsAnUpgradeToNonPremiumUsers() throws Exception {
        campaign("k1", "vid1", 10, 0, 5L);
        signIn();
        ViewVideoFragment f = watchTab();
        // For a non-premium user the tap is undone and the VIP dialog is shown instead.
        f.autoPlayCheckBox.performClick();
        assertFalse(f.autoPlayCheckBox.isChecked());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("VIP account", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent buy = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(BuyCreditActivity.class.getName(), buy.getComponent().getClassName());
        // The positive button opens BuyCreditActivity with the VIP flag set.
        assertTrue(buy.getBooleanExtra("vip_account_boolean_extra", false));
    }

    @Test
    public void theOverlayCountsDownTheRequiredTime() {
        // The service reads the required seconds and the reward from Prefs, so both values are
        // written before it starts.
        Prefs.putInt("sub_campaign_time_extra", 58);
        Prefs.putLong("sub_campaign_coin_extra", 60L);
        SubCountDownTimerServices service = Robolectric.buildService(SubCountDownTimerServices.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // One second after the start, the countdown has not begun and the full 58 is still shown.
        assertEquals("58", text(service.timeRequiredText));
        assertEquals("60", text(service.coinRewardText));
        shadowOf(Looper.getMainLooper()).idleFor(14, TimeUnit.SECONDS);
        // After 15 seconds in all, the display reads 48. That is 58 minus the 10 seconds after the
        // countdown begins at the five-second mark.
        assertEquals("48", text(service.timeRequiredText));

        // Stopped within five seconds of its start, it starts no countdown.
        SubCountDownTimerServices stopped = Robolectric.buildService(SubCountDownTimerServices.class).create().startCommand(0, 1).destroy().get();
        // The looper is idled past the five-second mark, so a countdown would exist if destroy had
        // not stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertNull(stopped.countDownTimer);
    }
}
