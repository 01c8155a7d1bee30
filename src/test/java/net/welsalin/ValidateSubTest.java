/*
 * Tests ValidateSubActivity, which opens each saved channel's page in its web view and judges the
 * HTML it gets back. Each test stores channels under account/<uid>/subscribedChannels, starts the
 * activity, then calls the web view's HTMLOUT bridge with chosen HTML. The tests then check the
 * next loaded URL, the status views, and what was written to the database and to preferences.
 * TestSupport.idle runs after every step so that listeners and posted work finish before anything
 * is checked.
 */
package net.welsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;

import net.welsalin.sub4sub.SubValidatorWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import app.data.Prefs;

/** Each candidate channel is checked on its channel page, in turn. */
@RunWith(RobolectricTestRunner.class)
public class ValidateSubTest {
    String uid;

    /**
     * Every test starts from a reset store and a newly signed-in user, whose uid the database
     * paths use.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        uid = TestSupport.signIn("val@example.com", "Val").getUid();
    }

    void subscribed(String... channels) {
        // Each channel goes under its own push key, and the idle below lets the writes land before
        // the activity reads the list.
        for (String c : channels) {
            FirebaseDatabase.getInstance().getReference("account/" + uid + "/subscribedChannels").push().setValue(c);
        }
        TestSupport.idle();
    }

    ValidateSubActivity start() {
        ValidateSubActivity activity = Robolectric.buildActivity(ValidateSubActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    static String url(ValidateSubActivity a) {
        // The last URL the web view was asked to load is the channel page, or the sign-in page,
        // that is being checked now.
        return shadowOf(a.validatorWebView).getLastLoadedUrl();
    }

    static void page(ValidateSubActivity a, String html) {
        ((SubValidatorWebView.HtmlBridge) shadowOf(a.validatorWebView).getJavascriptInterface("HTMLOUT")).processHTML(html);
        TestSupport.idle();
    }

    @Test
    public void eachChannelIsCheckedInTurnAndAnUnsubscribedOneIsLogged() {
        subscribed("UCa", "UCb");
        ValidateSubActivity a = start();
        assertEquals("https://www.youtube.com/channel/UCa", url(a));
        page(a, "<head>\"LOGGED_IN\":true ... \"subscribed\":true</head>");
        assertEquals("Channel 1 of 2", a.statusText.getText().toString());
        // With two channels, each verdict adds half: 1 of 2 gives 50 and 2 of 2 gives 100.
        assertEquals(50, a.progressBar.getProgress());
        assertEquals("Channel : UCa Passed", a.taskStatusText.getText().toString());

        // After a verdict, the next channel loads with no further call.
        assertEquals("https://www.youtube.com/channel/UCb", url(a));
        page(a, "<head>\"LOGGED_IN\":true ... \"subscribed\":false</head>");
        assertEquals("Channel 2 of 2", a.statusText.getText().toString());
        assertEquals(100, a.progressBar.getProgress());
        assertEquals("Channel : UCb Failed", a.taskStatusText.getText().toString());
        assertEquals("1", a.subscribedCountText.getText().toString());
        assertEquals("1", a.unsubscribedCountText.getText().toString());

        // The failed channel is logged under a push key with its channelId, the time of the check
        // is stored, and a preference keyed by the channel id is set to 1.
        Map<?, ?> list = (Map<?, ?>) TestSupport.read("account/" + uid + "/unsubscribed/list");
        assertEquals(1, list.size());
        assertEquals("UCb", ((Map<?, ?>) list.values().iterator().next()).get("channelId"));
        assertNotNull(TestSupport.read("account/" + uid + "/unsubscribed/lastValidateAt"));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(a).getInt("UCb", -1));
    }

    @Test
    public void pageMarkersAndSignIn() {
        subscribed("UCa", "UCb");
        ValidateSubActivity a = start();
        // With no LOGGED_IN marker the page counts as signed out, so the sign-in page loads and
        // the web view is shown.
        page(a, "<head>a channel page for a visitor</head>");
        assertEquals("https://m.youtube.com/signin", url(a));
        assertEquals(View.VISIBLE, a.validatorWebView.getVisibility());
        page(a, "<head>sign in</head>");
        page(a, "<head>\"LOGGED_IN\":true</head>");
        assertEquals("https://www.youtube.com/channel/UCa", url(a));
        // The mobile page's markers also count: logged_in with value 1 means signed in, and the
        // escaped-quote subscribed true means subscribed. The web view is hidden again once
        // checking resumes.
        page(a, "<head>logged_in\",\"value\":\"1 \\x22subscribed\\x22:true</head>");
        assertEquals("Channel : UCa Passed", a.taskStatusText.getText().toString());
        assertEquals(View.GONE, a.validatorWebView.getVisibility());
        // Signed in but with no subscribed marker, the channel fails.
        page(a, "<head>logged_in\",\"value\":\"1</head>");
        assertEquals("Channel : UCb Failed", a.taskStatusText.getText().toString());
    }

    @Test
    public void loggedOrRecentlyCheckedChannelsAreLeftOutForADay() {
        subscribed("UCa", "UCb", "UCc");
        FirebaseDatabase.getInstance().getReference("account/" + uid + "/unsubscribed/list").push()
                .setValue(new net.welsalin.model.LogUnSub("", "UCb", 1L));
        Prefs.putInt("UCc", 0);
        Prefs.putLong("last_check_sub_list_time", System.currentTimeMillis());
        // UCb is already in the unsubscribed log, and UCc has a stored preference while the last
        // check is recent, so both are left out.
        assertEquals(Arrays.asList("UCa"), start().channelIds);
        // With the last check 25 hours ago, more than a day, UCc is checked again but the logged
        // UCb still is not.
        Prefs.putLong("last_check_sub_list_time", System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertEquals(Arrays.asList("UCa", "UCc"), start().channelIds);
    }
}
