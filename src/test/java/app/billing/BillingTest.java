/*
 * Robolectric tests of in-app purchases on BuyCreditActivity and MainActivity, driven through
 * BillingService. Each test starts from a reset TestSupport database with a freshly signed-in
 * user, queues a purchase or marks one as already owned, opens a screen and checks the balances
 * under account/<uid>/userdata, the latest toast and the static PagePromotionApplication.premium
 * flag. Purchase handling finishes in the background and posts to the main looper, so screens are
 * opened through open and results are polled with waitFor instead of being asserted at once. The
 * tests whose order ids lack the "GPA." shape expect no credit, the buy_hack toast and
 * static/isBlocked set true.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.android.vending.billing.BillingService;

import net.welsalin.BuyCreditActivity;
import net.welsalin.MainActivity;
import net.welsalin.PagePromotionApplication;
import net.welsalin.R;
import net.welsalin.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.data.Prefs;

/** Buying messages, coins and VIP through BillingHelper and the unpaid billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    String uid;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        BillingService.reset();
        // premium is static and outlives a test, so it is cleared both here and in tearDown, as
        // are BillingService's queued and owned purchases.
        PagePromotionApplication.premium = false;
        uid = TestSupport.signIn("buyer@mail.example", "Buyer").getUid();
    }

    @After
    public void tearDown() {
        BillingService.reset();
        PagePromotionApplication.premium = false;
    }

    /**
     * extra is put as true; null adds none, which gives the coin screen. Returning only once
     * asyncInProgress is false means any startup work, including crediting owned purchases, has
     * finished.
     */
    BuyCreditActivity open(String extra) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyCreditActivity.class);
        if (extra != null) {
            intent.putExtra(extra, true);
        }
        BuyCreditActivity activity = Robolectric.buildActivity(BuyCreditActivity.class, intent).setup().get();
        waitFor(() -> !activity.billingHelper.asyncInProgress);
        return activity;
    }

    /** Background billing work posts to the main looper; idle it until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds with a 10 ms sleep each, so at least five seconds before failing. Once
        // the condition holds it sleeps 50 ms and idles again, letting follow-up posts such as a
        // toast land before the test checks them.
        for (int i = 0; i < 500; i++) {
            TestSupport.idle();
            if (condition.call()) {
                Thread.sleep(50);
                TestSupport.idle();
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Clicks the button whose tag is the SKU. */
    static void buy(BuyCreditActivity activity, String sku) {
        // findViewWithTag returns null when no view has that tag, so the click throws; the SKU
        // must be offered on the opened screen.
        activity.getWindow().getDecorView().findViewWithTag(sku).performClick();
    }

    /**
     * Only the most recent toast is visible here, so checks must follow the action that shows it.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void unpaidBuysFailAndCreditNothing() throws Exception {
        // A known balance, so the test can show that a failed buy leaves it at 100.
        TestSupport.write("account/" + uid + "/userdata/subCoin", 100L);
        BuyCreditActivity coins = open(null);
        // Nothing is queued in BillingService, so this purchase fails.
        buy(coins, "welsalin.maxpackage");
        assertEquals(coins.getString(R.string.buy_failed), toast());
        // Gives any late write time to land before checking that nothing was credited.
        Thread.sleep(100);
        TestSupport.idle();
        assertNull(TestSupport.read("account/" + uid + "/userdata/msgCount"));
        assertEquals(100L, TestSupport.read("account/" + uid + "/userdata/subCoin"));

        // MainActivity is then opened too: with nothing owned, its billing check must leave
        // premium false.
        Prefs.putBoolean("is_ftu", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !main.billingHelper.asyncInProgress);
        assertFalse(PagePromotionApplication.premium);
    }

    @Test
    public void extrasChooseWhatTheScreenOffers() throws Exception {
        // Row i of extras must show only layouts[i]: the VIP extra shows vip_layout, the message
        // extra message_layout, and no extra coin_layout.
        int[] layouts = {R.id.vip_layout, R.id.message_layout, R.id.coin_layout};
        String[] extras = {"vip_account_boolean_extra", "message_account_boolean_extra", null};
        for (int i = 0; i < 3; i++) {
            BuyCreditActivity activity = open(extras[i]);
            for (int j = 0; j < 3; j++) {
                // isShown also requires every ancestor to be visible, so this checks what is
                // actually on screen.
                assertEquals(i == j, activity.findViewById(layouts[j]).isShown());
            }
        }
    }

    @Test
    public void boughtMessagePackIsConsumedAndCredited() throws Exception {
        // msgCount starts at 2; after buying the pack waitFor expects exactly 5.
        TestSupport.write("account/" + uid + "/userdata/msgCount", 2L);
        BillingService.queuePurchase("welsalin.5messages", "GPA.3312-5120-7731-00001");
        BuyCreditActivity activity = open("message_account_boolean_extra");
        buy(activity, "welsalin.5messages");
        waitFor(() -> Long.valueOf(5L).equals(TestSupport.read("account/" + uid + "/userdata/msgCount")));
        assertEquals(activity.getString(R.string.buy_success), toast());
        // Consumed: opening the screen again credits nothing more.
        open("message_account_boolean_extra");
        // Gives a repeated credit time to appear before checking that the count is still 5.
        Thread.sleep(100);
        TestSupport.idle();
        assertEquals(5L, TestSupport.read("account/" + uid + "/userdata/msgCount"));
    }

    @Test
    public void everyOwnedPackIsCreditedWhenTheScreenOpens() throws Exception {
        // Two owned purchases must both be credited just by opening the screen: subCoin goes from
        // 100 to 1300, and msgCount from unset to 7.
        TestSupport.write("account/" + uid + "/userdata/subCoin", 100L);
        BillingService.addOwned("inapp", "welsalin.10messages", "GPA.3312-5120-7731-00002");
        BillingService.addOwned("inapp", "welsalin.smallpackage", "GPA.3312-5120-7731-00003");
        open(null);
        waitFor(() -> Long.valueOf(1300L).equals(TestSupport.read("account/" + uid + "/userdata/subCoin"))
                && Long.valueOf(7L).equals(TestSupport.read("account/" + uid + "/userdata/msgCount")));
    }

    @Test
    public void refusedOrderIdCreditsNothingAndBlocks() throws Exception {
        // This order id lacks the "GPA." shape of the accepted ones, so the buy must be refused.
        BillingService.queuePurchase("welsalin.1messages", "12999763169054705758.1371079406387615");
        BuyCreditActivity activity = open("message_account_boolean_extra");
        buy(activity, "welsalin.1messages");
        waitFor(() -> activity.getString(R.string.buy_hack).equals(toast()));
        // The refusal also writes static/isBlocked as true, and no messages are credited.
        assertEquals(true, TestSupport.read("static/isBlocked"));
        assertNull(TestSupport.read("account/" + uid + "/userdata/msgCount"));
    }

    @Test
    public void ownedVipSubscriptionSetsPremiumOnTheMainScreen() throws Exception {
        // An owned "subs" purchase is found when MainActivity starts, so premium turns true
        // without visiting the buy screen.
        BillingService.addOwned("subs", BuyCreditActivity.VIP_SKU, "GPA.3312-5120-7731-00004");
        Prefs.putBoolean("is_ftu", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> PagePromotionApplication.premium);
    }

    @Test
    public void boughtVipSubscriptionSetsPremium() throws Exception {
        BillingService.queuePurchase(BuyCreditActivity.VIP_SKU, "GPA.3312-5120-7731-00005");
        buy(open("vip_account_boolean_extra"), BuyCreditActivity.VIP_SKU);
        // Asserted straight after the click with no waitFor, so premium must already be set when
        // the click returns.
        assertTrue(PagePromotionApplication.premium);
    }

    @Test
    public void vipWithARefusedOrderIdSetsNoPremium() throws Exception {
        // This VIP purchase is refused, so premium stays false.
        BillingService.queuePurchase(BuyCreditActivity.VIP_SKU, "12999763169054705758.1371079406387616");
        BuyCreditActivity activity = open("vip_account_boolean_extra");
        buy(activity, BuyCreditActivity.VIP_SKU);
        assertEquals(activity.getString(R.string.buy_hack), toast());
        assertFalse(PagePromotionApplication.premium);
    }
}
