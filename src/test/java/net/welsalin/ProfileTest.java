/*
 * Runs the profile screen and the video selector under Robolectric, with a local
 * YouTubeReplacementServer answering video and channel lookups. setUp clears the database and
 * sign-in, turns premium off, seeds one channel owning one video on the server, and publishes the
 * server's address in the youtube.api.url system property; tearDown stops the server and clears
 * the property. Utils.retrofit is nulled on both sides of every test. Lookups finish off the main
 * thread, so tests poll with awaitLookup, while database reads and writes go through TestSupport,
 * which idles the main looper. The last tests call link parsing, profile matching and locale table
 * lookups directly.
 */
package net.welsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.google.firebase.auth.FirebaseUser;
import com.google.youtube.YouTubeReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.data.AppUtils;
import app.data.Prefs;
import app.locale.options.LocaleOptions;
import app.message.Utils;
import net.welsalin.model.Profile;
import net.welsalin.sub4sub.CreateBribeViaActivity;
import net.welsalin.view4view.VideoCreateCampaignActivity;

/** The profile and the video selector, with the YouTube lookup on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Server for the current test; its baseUrl() is both the address published to the app and the
     * prefix of the seeded channel logo, which the first test expects to find saved in the
     * profile.
     */
    private YouTubeReplacementServer youTube;

    @Before
    public void setUp() throws Exception {
        // Reset comes first so that no user or data from an earlier test is visible.
        TestSupport.reset();
        // premium is a static on the application and outlives a test;
        // storedProfileLoadsWithDeviceLocaleAndSetsOwnChannel needs it false to find the add
        // button disabled.
        PagePromotionApplication.premium = false;
        youTube = new YouTubeReplacementServer(0);
        // Seeds channel UCown named "My Channel" with a logo under the server's base URL; vid1 is
        // owned by it, so looking up vid1 yields UCown, "My Channel" and that logo.
        youTube.putChannel("UCown", "My Channel", youTube.baseUrl() + "logo.jpg");
        youTube.putVideo("vid1", "UCown");
        // Set only after the server exists, because its base URL is known only then.
        System.setProperty("youtube.api.url", youTube.baseUrl());
        Utils.retrofit = null;
    }

    @After
    public void tearDown() {
        // The server is stopped before its address is withdrawn from the properties.
        youTube.stop();
        System.clearProperty("youtube.api.url");
        Utils.retrofit = null;
    }

    /** Idles the main looper until the lookup's progress dialog is gone. */
    private static void awaitLookup(ProfileActivity activity) throws InterruptedException {
        // Up to 500 rounds of idling plus a 20 ms sleep, about ten seconds, before failing; idling
        // delivers a result already posted to the main looper, and the sleep gives the lookup's
        // thread time to post it. It returns on the first round where the dialog is not showing,
        // so it must be called after the click that opens the dialog.
        for (int i = 0; i < 500; i++) {
            TestSupport.idle();
            if (!activity.progressDialog.isShowing()) return;
            Thread.sleep(20);
        }
        fail("lookup did not finish");
    }

    @Test
    public void newUserAddsVideoByLinkAndSavesProfile() throws Exception {
        // The returned user's uid keys every database path checked below.
        FirebaseUser user = TestSupport.signIn("ann@example.com", "Ann");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Idling lets the new user's profile write land before it is read back.
        TestSupport.idle();
        // A new user's profile is written at once.
        assertEquals("0", TestSupport.read("account/" + user.getUid() + "/profile/categoryCode"));

        // Short link with a time query; only vid1 is the video id, which matches the seeded video.
        activity.videoIdField.setText("https://youtu.be/vid1?t=5");
        activity.addVideoButton.performClick();
        // The lookup runs off the main thread; its result arrives through the main looper.
        assertEquals("", activity.channelIdText.getText().toString());
        // Polls until the dialog closes, after which the channel fields hold the server's answer.
        awaitLookup(activity);
        assertEquals("UCown", activity.channelIdText.getText().toString());
        assertEquals("My Channel", activity.channelNameText.getText().toString());

        // indexOfCategory turns the code "20" into the spinner row to select.
        activity.categorySpinner.setSelection(LocaleOptions.indexOfCategory("20"));
        activity.payPalField.setText("ann@pay.example");
        TestSupport.idle();
        // Done opens a warning dialog first; only its positive button goes on to save.
        activity.doneButton.performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the profile write and the screen's finish take effect.
        TestSupport.idle();

        assertTrue(activity.isFinishing());
        Map<?, ?> saved = (Map<?, ?>) TestSupport.read("account/" + user.getUid() + "/profile");
        assertEquals("vid1", saved.get("videoId"));
        assertEquals("UCown", saved.get("channelId"));
        // The logo URL saved is the one seeded on the server, so it came from the lookup and not
        // from the link.
        assertEquals(youTube.baseUrl() + "logo.jpg", saved.get("channelImageUrl"));
        assertEquals("20", saved.get("categoryCode"));
        assertEquals("ann@pay.example", saved.get("payPalAccount"));
        // Saving also updates the stored channel_id preference and the application's static
        // profile, not just the database.
        assertEquals("UCown", Prefs.getString("channel_id", ""));
        assertEquals("UCown", PagePromotionApplication.profile.getChannelId());
    }

    @Test
    public void storedProfileLoadsWithDeviceLocaleAndSetsOwnChannel() throws Exception {
        FirebaseUser user = TestSupport.signIn("bob@example.com", "Bob");
        // Stored with country "jp", language "ja" and category "12", written before the screen
        // opens so it loads at start.
        Profile stored = new Profile("jp", "ja", "12");
        stored.setVideoId("vid1");
        stored.setChannelId("UCown");
        stored.setChannelName("My Channel");
        stored.setPayPalAccount("bob@pay.example");
        TestSupport.write("account/" + user.getUid() + "/profile", stored);
        // Emptied so the check below proves the screen set channel_id from the stored profile.
        Prefs.putString("channel_id", "");

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestSupport.idle();

        assertEquals("UCown", Prefs.getString("channel_id", ""));
        assertEquals("My Channel", activity.channelNameText.getText().toString());
        assertEquals("bob@pay.example", activity.payPalField.getText().toString());
        assertEquals(LocaleOptions.indexOfCategory("12"), activity.categorySpinner.getSelectedItemPosition());
        // Country and language are compared with what buildUserProfile gives for the device rather
        // than with fixed codes; they must differ from nothing in particular, only match the
        // device, which replaces the stored "jp" and "ja".
        Profile device = AppUtils.buildUserProfile(activity);
        assertEquals(device.getCountryCode(), activity.profile.getCountryCode());
        assertEquals(device.getLanguageCode(), activity.profile.getLanguageCode());
        // A non-premium user with a channel set can't change it.
        assertFalse(activity.addVideoButton.isEnabled());
    }

    @Test
    public void wrongLinkAndUnknownVideoLeaveTheChannelEmpty() throws Exception {
        TestSupport.signIn("cy@example.com", "Cy");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestSupport.idle();

        // A watch link with a list but no v parameter is rejected at once with a toast, so no
        // lookup starts and there is nothing to await.
        activity.videoIdField.setText("https://www.youtube.com/watch?list=x");
        activity.addVideoButton.performClick();
        assertEquals("Wrong link", ShadowToast.getTextOfLatestToast());

        // A well-formed link whose id the server does not know: the lookup runs and ends, but the
        // channel stays empty and no video id is set.
        activity.videoIdField.setText("https://www.youtube.com/watch?v=nosuch");
        activity.addVideoButton.performClick();
        awaitLookup(activity);
        assertEquals("", activity.channelIdText.getText().toString());
        assertNull(activity.profile.getVideoId());
    }

    /**
     * Builds the selector with the given intent and runs it through setup, so its grid and buttons
     * are ready.
     */
    private VideoSelectorActivity selector(Intent intent) {
        return Robolectric.buildActivity(VideoSelectorActivity.class, intent).setup().get();
    }

    /**
     * Types a link and clicks add; returns the next intent the selector started, or null when it
     * started none.
     */
    private static Intent add(VideoSelectorActivity activity, String link) {
        activity.urlEditText.setText(link);
        activity.addButton.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void viewSelectorAddsReusesAndClearsHistory() {
        // With is_create_sub_campaign_extra false, an added video opens
        // VideoCreateCampaignActivity.
        Intent open = new Intent().putExtra("is_create_sub_campaign_extra", false);
        VideoSelectorActivity activity = selector(open);
        // With no history the clear button is hidden.
        assertEquals(View.GONE, activity.clearHistoryButton.getVisibility());

        // The "&t=1" query is dropped; only "aaa" is passed on in the videoid extra.
        Intent started = add(activity, "https://www.youtube.com/watch?v=aaa&t=1");
        assertEquals(VideoCreateCampaignActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("aaa", started.getStringExtra("videoid"));
        // Adding aaa, bbb, then aaa again gives "bbb~aaa": ids are joined by "~", and the repeated
        // aaa moves to the end instead of being stored twice.
        add(activity, "https://www.youtube.com/shorts/bbb");
        add(activity, "https://youtu.be/aaa");
        assertEquals("bbb~aaa", Prefs.getString("recent_video_list", ""));
        assertEquals(2, activity.recentVideoGrid.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.clearHistoryButton.getVisibility());

        // Row 1 is aaa, last in the stored order; a history tap opens the campaign screen for a
        // result with request code 100.
        activity.recentVideoGrid.performItemClick(null, 1, 0);
        ShadowActivity.IntentForResult reused = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("aaa", reused.intent.getStringExtra("videoid"));
        assertEquals(100, reused.requestCode);

        // Clearing leaves the key present with an empty value, which is why the read with default
        // null returns "".
        activity.clearHistoryButton.performClick();
        assertEquals("", Prefs.getString("recent_video_list", null));
        assertEquals(0, activity.recentVideoGrid.getAdapter().getCount());
        assertEquals(View.GONE, activity.clearHistoryButton.getVisibility());
    }

    @Test
    public void subSelectorOpensSubCampaignAndClosesOnSuccess() {
        // History is seeded before the selector opens, so its grid loads the one id at start.
        Prefs.putString("recent_video_list", "ccc");
        ArrayList<String> running = new ArrayList<>(Arrays.asList("UCother"));
        // This intent carries a running-campaign list and no is_create_sub_campaign_extra; with
        // it, a history tap opens CreateBribeViaActivity and forwards the list unchanged.
        VideoSelectorActivity activity = selector(new Intent().putStringArrayListExtra(
                "running_campaign_path_string_extra", running));
        assertEquals(1, activity.recentVideoGrid.getAdapter().getCount());

        activity.recentVideoGrid.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateBribeViaActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ccc", started.getStringExtra("videoid"));
        assertEquals(running, started.getStringArrayListExtra("running_campaign_path_string_extra"));

        // RESULT_OK from the opened screen makes the selector finish with RESULT_OK as well.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void selectorRejectsAWrongLink() {
        VideoSelectorActivity activity = selector(new Intent());
        // Text that is not a link starts nothing, shows "Wrong link" and leaves the history
        // untouched.
        assertNull(add(activity, "not a link"));
        assertEquals("Wrong link", ShadowToast.getTextOfLatestToast());
        assertEquals("", Prefs.getString("recent_video_list", ""));
    }

    @Test
    public void videoIdIsTakenFromEachLinkForm() throws Exception {
        // The id comes from the path for youtu.be, shorts and live links, and from the v parameter
        // of a watch link even when it is not the first parameter.
        assertEquals("abc", AppUtils.extractVideoId("https://youtu.be/abc?t=3"));
        assertEquals("abc", AppUtils.extractVideoId("https://www.youtube.com/shorts/abc?feature=share"));
        assertEquals("abc", AppUtils.extractVideoId("https://www.youtube.com/live/abc"));
        assertEquals("abc", AppUtils.extractVideoId("https://m.youtube.com/watch?feature=x&v=abc"));
        // An empty v value and an extra path segment both give null.
        assertNull(AppUtils.extractVideoId("https://www.youtube.com/watch?v=&list=y"));
        assertNull(AppUtils.extractVideoId("https://youtu.be/a/b"));
        try {
            // Text without a scheme throws MalformedURLException rather than returning null.
            AppUtils.extractVideoId("abc");
            fail();
        } catch (MalformedURLException expected) {
        }
    }

    @Test
    public void profilesMatchOnEqualOrWildcardCodes() {
        // compareTo gives 0 when each of country, language and category is equal ignoring case or
        // is a wildcard on either side: "00" for country and language, "0" for category, and null
        // or "" as well.
        Profile user = new Profile("us", "en", "3");
        assertEquals(0, user.compareTo(new Profile("00", "EN", "0")));
        assertEquals(0, user.compareTo(new Profile(null, "", null)));
        assertEquals(0, new Profile("00", "00", "0").compareTo(user));
        // When codes differ the sign follows string order of the first differing code: "us" after
        // "gb" is positive, category "3" before "4" is negative.
        assertTrue(user.compareTo(new Profile("gb", "en", "3")) > 0);
        assertTrue(user.compareTo(new Profile("us", "en", "4")) < 0);
    }

    @Test
    public void localeLookupsFindTheRowOfEachId() {
        // Country ids match ignoring case ("ES", "lk").
        assertEquals("Spain", LocaleOptions.countries.get(LocaleOptions.indexOfCountry("ES")).englishName);
        assertEquals("Sri Lanka", LocaleOptions.countries.get(LocaleOptions.indexOfCountry("lk")).englishName);
        assertEquals("Cabo Verde", LocaleOptions.countries.get(LocaleOptions.indexOfCountry("cv")).englishName);
        // "00" is row 0; an unknown id or null gives -1.
        assertEquals(0, LocaleOptions.indexOfCountry("00"));
        assertEquals(-1, LocaleOptions.indexOfCountry("zz"));
        assertEquals(-1, LocaleOptions.indexOfCountry(null));
        assertEquals("Music", LocaleOptions.categories.get(LocaleOptions.indexOfCategory("20")).englishName);
        // "02" gives -1, so category codes are not matched numerically.
        assertEquals(-1, LocaleOptions.indexOfCategory("02"));
        assertEquals("Arabic", LocaleOptions.languages.get(LocaleOptions.indexOfLanguage("AR")).englishName);
    }
}
