/*
 * Robolectric tests drive the earn tab of the main screen, the reward-video screen, the invite
 * screen and the promo-message screen. They check the intents each screen starts, its toasts and
 * dialogs, and the values written to the test database through TestSupport. setUp clears shared
 * state and signs in a first user, so every test starts with an empty database and no pending deep
 * link. Each helper idles the main looper after it acts, so callbacks and database listeners have
 * run before any assertion. earnTab must run before next(), because next() reads from the main
 * field that earnTab sets. Invite links come from a real InviteFriendActivity, so redemption uses
 * links the app itself made.
 */
package app.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import app.data.Prefs;
import app.locale.options.LocaleOptions;
import net.welsalin.BuyCreditActivity;
import net.welsalin.FirstLoginActivity;
import net.welsalin.InviteFriendActivity;
import net.welsalin.MainActivity;
import net.welsalin.PagePromotionApplication;
import net.welsalin.ProfileActivity;
import net.welsalin.R;
import net.welsalin.RewardVideoAdsActivity;
import net.welsalin.SendMessageActivity;
import net.welsalin.TestSupport;
import net.welsalin.ValidateSubActivity;
import net.welsalin.model.Profile;

/** The earn tab, the reward video, inviting friends and the promo message. */
@RunWith(RobolectricTestRunner.class)
public class EarnAndInviteTest {

    /**
     * Set by earnTab and read by next(); it stays null until earnTab runs, so next() works only
     * after that.
     */
    MainActivity main;
    /**
     * The first signed-in user: the inviter in the referral tests and the owner of the account
     * paths read back.
     */
    String uid;

    @Before
    public void setUp() throws Exception {
        // The fields set below are static and live across tests, so each one is reset here before
        // anything is built.
        TestSupport.reset();
        Prefs.putBoolean("is_ftu", false);
        // A fresh blank profile, so a PayPal account set in one test is not seen by another.
        PagePromotionApplication.profile = new Profile("00", "00", "0");
        // A link that an invite test stored in this static field would otherwise still be there.
        PagePromotionApplication.deepLinkUri = null;
        uid = TestSupport.signIn("ann@example.com", "Ann").getUid();
    }

    /** The earn tab as the main screen shows it, with what the other tabs started drained. */
    EarnCoinFragment earnTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 3 must match the tabs.get(3) below.
        main.viewPager.setCurrentItem(3);
        // Idling lets all tabs load, and the loop after it removes every activity they started.
        // After that, next() only sees what a click starts.
        TestSupport.idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return (EarnCoinFragment) main.tabs.get(3);
    }

    void click(EarnCoinFragment tab, int id) {
        tab.getView().findViewById(id).performClick();
        TestSupport.idle();
    }

    /**
     * Removes and returns the oldest activity intent started from main, or null if none is queued.
     */
    Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Presses the positive button, then idles so its handler and any work that follows have
     * finished.
     */
    static void accept(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** The invite screen of the signed-in user, with its short link made. */
    static InviteFriendActivity invite() {
        // Idling after setup lets the screen build its short link into inviteLinkText before
        // callers read it.
        InviteFriendActivity activity = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * This relies on the redeem dialog's custom view being the EditText itself.
     */
    void redeemLink(EarnCoinFragment tab, String link) {
        click(tab, R.id.invite_user_redeem);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(link);
        accept(dialog);
    }

    @Test
    public void rewardVideoPlaysAndReportsWatched() {
        // Under test the video screen runs to its end, finishes itself and reports RESULT_OK for a
        // watched video.
        RewardVideoAdsActivity activity = Robolectric.buildActivity(RewardVideoAdsActivity.class).setup().get();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void watchVideoOpensTheRewardVideoOncePer150Seconds() {
        EarnCoinFragment tab = earnTab();
        click(tab, R.id.watchVideo);
        assertEquals(RewardVideoAdsActivity.class.getName(), next().getComponent().getClassName());
        // A second click inside the wait window starts nothing and shows the seconds left. The
        // pattern accepts 150 or 149 because a second may pass between the two clicks.
        click(tab, R.id.watchVideo);
        assertNull(next());
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Please wait 1(50|49) seconds"));
        // Setting the stored last-watch time 151 seconds back puts it just past the 150-second
        // window, so the third click opens the video again.
        Prefs.putLong("coin_time_last", System.currentTimeMillis() - 151_000);
        click(tab, R.id.watchVideo);
        assertEquals(RewardVideoAdsActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void earnButtonsOpenTheirScreensAndNoNetworkShowsTheAlert() {
        EarnCoinFragment tab = earnTab();
        click(tab, R.id.buyVIP);
        Intent vip = next();
        assertEquals(BuyCreditActivity.class.getName(), vip.getComponent().getClassName());
        // Buying VIP, credits and messages all use BuyCreditActivity; the boolean extras tell the
        // purposes apart.
        assertTrue(vip.getBooleanExtra("vip_account_boolean_extra", false));
        click(tab, R.id.buyCredits);
        assertEquals(BuyCreditActivity.class.getName(), next().getComponent().getClassName());
        click(tab, R.id.buyMessages);
        assertTrue(next().getBooleanExtra("message_account_boolean_extra", false));
        click(tab, R.id.invite_user);
        assertEquals(InviteFriendActivity.class.getName(), next().getComponent().getClassName());
        // Validation asks for confirmation first; the screen starts only after the positive
        // button.
        click(tab, R.id.validateSub);
        accept(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(ValidateSubActivity.class.getName(), next().getComponent().getClassName());

        // With no active network the VIP click starts nothing and shows an alert instead.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(tab, R.id.buyVIP);
        assertNull(next());
        assertEquals("No internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void aSecondUserRedeemsAnInviteLinkOnce() throws Exception {
        // Only the loopback prefix is checked; the rest is whatever the invite screen produced.
        String link = invite().inviteLinkText.getText().toString();
        assertTrue(link.startsWith("http://127.0.0.1:"));
        // After switching users the link belongs to someone else, so redeeming it is allowed.
        String bob = TestSupport.signIn("bob@example.com", "Bob").getUid();
        EarnCoinFragment tab = earnTab();
        // The redeem layout shows while the user has no referrer and is hidden once one is stored.
        assertEquals(View.VISIBLE, tab.redeemLayout.getVisibility());
        redeemLink(tab, link);
        assertEquals(uid, TestSupport.read("account/" + bob + "/referredBy"));
        assertEquals("You received 1000 coins", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tab.redeemLayout.getVisibility());
    }

    @Test
    public void ownOrInviterlessReferralLinksAreRefused() {
        // Both refusals leave referredBy unset and the redeem layout visible.
        String own = invite().inviteLinkText.getText().toString();
        EarnCoinFragment tab = earnTab();
        redeemLink(tab, own);
        assertEquals("You can't use your own invite link", ShadowToast.getTextOfLatestToast());
        // This link lacks the invitedby parameter that a valid inviter link carries.
        redeemLink(tab, "http://invite.example/?x=1");
        assertEquals("This invite link is not valid", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.read("account/" + uid + "/referredBy"));
        assertEquals(View.VISIBLE, tab.redeemLayout.getVisibility());
    }

    @Test
    public void theAppOpenedFromAnInviteLinkSendsTheInviterAtSignIn() throws Exception {
        // Signed out, the main screen sends the user to FirstLoginActivity.
        FirebaseAuth.getInstance().signOut();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://invite.example/?invitedby=" + uid));
        Context context = RuntimeEnvironment.getApplication();
        // Checks that VIEW links of this form resolve to MainActivity, so the app can be opened
        // from one.
        assertEquals(MainActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertEquals(FirstLoginActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
        String bob = TestSupport.signIn("bob@example.com", "Bob").getUid();
        // Once a user is signed in, the first-login screen stores the inviter taken from the
        // opening link as that user's referrer.
        Robolectric.buildActivity(FirstLoginActivity.class).setup();
        TestSupport.idle();
        assertEquals(uid, TestSupport.read("account/" + bob + "/referredBy"));
    }

    @Test
    public void redeemToPayPal() {
        EarnCoinFragment tab = earnTab();
        // Without a PayPal account, the redeem click asks for confirmation and then opens the
        // profile screen flagged for redeeming.
        click(tab, R.id.redeem);
        accept(ShadowAlertDialog.getLatestAlertDialog());
        Intent profile = next();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("redeem_extra", false));

        PagePromotionApplication.profile.setPayPalAccount("ann@pay.example");
        // 4999 coins is one short of the 5000 accepted below. It is refused with a toast, and no
        // request is written and nothing is started.
        TestSupport.write("account/" + uid + "/userdata/subCoin", 4999L);
        click(tab, R.id.redeem);
        assertEquals("You don't have enough coins to redeem", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.read("redeemRequest/" + uid));
        assertNull(next());

        TestSupport.write("account/" + uid + "/userdata/subCoin", 5000L);
        // At 5000 coins a request with coin count, PayPal account and email is written under
        // redeemRequest/uid, and an email is started.
        click(tab, R.id.redeem);
        Map<?, ?> request = (Map<?, ?>) TestSupport.read("redeemRequest/" + uid);
        assertEquals(5000L, request.get("coin"));
        assertEquals("ann@pay.example", request.get("paypal"));
        assertEquals("ann@example.com", request.get("email"));
        // The started intent wraps the email intent in EXTRA_INTENT.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("redeem@support-desk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void inviteShowsCopiesAndMailsTheLinkAndListsReferrals() {
        // A referral entry that points to an account with a name gives the list one row.
        TestSupport.write("account/bob1/info/name", "Bob");
        TestSupport.write("account/" + uid + "/referrals/r1", "bob1");
        InviteFriendActivity activity = invite();
        String link = activity.inviteLinkText.getText().toString();
        // The invite screen also stores its link in the static deepLinkUri.
        assertEquals(link, PagePromotionApplication.deepLinkUri.toString());
        // One referral gives 1000 coins in the total.
        assertEquals("You earned 1000 coins from your referrals", activity.totalInvitesText.getText().toString());
        // A RecyclerView creates child rows only during a layout pass, so a fixed measure and
        // layout are forced before row 0 is read.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 400, 800);
        TestSupport.idle();
        assertEquals("Bob", ((TextView) activity.recyclerView.getChildAt(0).findViewById(R.id.txtUserName)).getText().toString());

        activity.copyLinkButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Registering a mail app for mailto SENDTO gives the invite button something to send with.
        Intent mailto = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.example";
        mailApp.activityInfo.name = "Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(mailto, mailApp);
        activity.inviteButton.performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("Ann invites you to WelsaLin", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The link is appended to the end of the mail body.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }

    @Test
    public void sendAPromoMessage() {
        // Two message credits; the screen shows this count in coinText.
        TestSupport.write("account/" + uid + "/userdata/msgCount", 2L);
        SendMessageActivity activity = Robolectric.buildActivity(SendMessageActivity.class).setup().get();
        TestSupport.idle();
        assertEquals("2", activity.coinText.getText().toString());
        activity.countrySpinner.setSelection(LocaleOptions.indexOfCountry("us"));
        activity.messageField.setText("My channel");
        activity.urlField.setText("https://www.youtube.com/channel/UC1");
        TestSupport.idle();
        // Sending asks for confirmation; only the positive button writes anything.
        activity.sendButton.performClick();
        accept(ShadowAlertDialog.getLatestAlertDialog());

        // One message is pushed under messages. Its own key is repeated inside as messageId, and
        // an entry typed messages is added under the user's account.
        Map<?, ?> messages = (Map<?, ?>) TestSupport.read("messages");
        assertEquals(1, messages.size());
        String key = (String) messages.keySet().iterator().next();
        Map<?, ?> message = (Map<?, ?>) messages.get(key);
        assertEquals("DR", message.get("status"));
        assertEquals("My channel", message.get("title"));
        assertEquals("https://www.youtube.com/channel/UC1", message.get("url"));
        assertEquals("us", message.get("countryCode"));
        assertEquals(uid, message.get("ownId"));
        assertEquals(key, message.get("messageId"));
        Map<?, ?> entries = (Map<?, ?>) TestSupport.read("account/" + uid + "/messages");
        Map<?, ?> entry = (Map<?, ?>) entries.values().iterator().next();
        assertEquals(key, entry.get("key"));
        assertEquals("messages", entry.get("type"));

        // After the write, a dialog says the message awaits approval. Accepting it sets RESULT_OK,
        // and the finish comes after a delay, hence the 500 ms idle.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your message waits for approval.", shadowOf(done).getTitle());
        accept(done);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMessageNeedsTextLinkAndMessageCredit() {
        // No msgCount is written, so the user has zero message credits here.
        SendMessageActivity activity = Robolectric.buildActivity(SendMessageActivity.class).setup().get();
        activity.messageField.setText("Text without a link");
        activity.sendButton.performClick();
        // The confirmation dialog comes before the check for a message and a link.
        accept(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Please enter a message and a link", ShadowToast.getTextOfLatestToast());

        // With both fields filled but no credit, an alert offers to buy messages. Accepting opens
        // BuyCreditActivity with the message flag, and nothing is written.
        activity.urlField.setText("https://example.com/x");
        activity.sendButton.performClick();
        accept(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("No messages left\nBuy messages to send one.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        accept(ShadowAlertDialog.getLatestAlertDialog());
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyCreditActivity.class.getName(), buy.getComponent().getClassName());
        assertTrue(buy.getBooleanExtra("message_account_boolean_extra", false));
        assertNull(TestSupport.read("messages"));
        assertNull(TestSupport.read("account/" + uid + "/messages"));
    }
}
