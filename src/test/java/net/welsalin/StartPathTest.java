/*
 * Checks the start of the app: the application's state at launch, the five-page intro, Google
 * sign-in through AccountPickerActivity, and how MainActivity routes by the is_ftu preference and
 * sign-in state. Every test begins from TestSupport.reset, so the database is empty and nobody is
 * signed in unless a test signs someone in. Sign-in results are fed back to FirstLoginActivity
 * with receiveResult, and the looper is idled so Firebase callbacks and writes land before the
 * database is read. Preferences are not cleared between tests here; each test sets the values it
 * depends on.
 */
package net.welsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.auth.api.signin.AccountPickerActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import app.data.Prefs;
import net.welsalin.model.Profile;

/** The application starts, the intro, sign-in, and the launcher's routing. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void applicationStartsAndClearsTheStoredChannel() {
        // The application's start already ran before the test and left channel_id present but
        // empty.
        assertNotNull(PagePromotionApplication.appContext);
        assertEquals("", Prefs.getString("channel_id", null));
    }

    @Test
    public void introPagesThroughAndFinishesIntoSignIn() {
        FTUActivity activity = Robolectric.buildActivity(FTUActivity.class).setup().get();
        assertEquals("Skip", activity.skipButton.getText().toString());
        assertEquals(1f, activity.firstIndicator.getAlpha(), 0f);
        // Pages are 0 to 4; four Next clicks reach page 4, where Next becomes Finish and Skip
        // becomes Previous.
        for (int page = 1; page <= 4; page++) {
            activity.nextButton.performClick();
            assertEquals(page, activity.viewPager.getCurrentItem());
        }
        assertEquals("Finish", activity.nextButton.getText().toString());
        assertEquals("Previous", activity.skipButton.getText().toString());
        // The current page's indicator is at alpha 1 and the others drop to 0.25.
        assertEquals(1f, activity.fifthIndicator.getAlpha(), 0f);
        assertEquals(.25f, activity.firstIndicator.getAlpha(), 0f);

        // On the last page Skip acts as Previous, going back to page 3 and restoring the Next
        // label.
        activity.skipButton.performClick();
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertEquals("Next", activity.nextButton.getText().toString());
        // Next returns to page 4, then Finish closes the intro.
        activity.nextButton.performClick();
        activity.nextButton.performClick();
        assertTrue(activity.isFinishing());
        // is_ftu is set false, so the launcher opens sign-in instead of the intro from now on.
        assertFalse(Prefs.getBoolean("is_ftu", true));
        assertEquals(FirstLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipOnTheFirstPageOpensSignIn() {
        FTUActivity activity = Robolectric.buildActivity(FTUActivity.class).setup().get();
        // Skip on page 0 ends the intro at once, with the same result as Finish.
        activity.skipButton.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(Prefs.getBoolean("is_ftu", true));
        assertEquals(FirstLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInWithAPickedAccountStoresTheUserAndOpensTheMainScreen() {
        // No photo URL is given, so the stored info below has no photo.
        TestSupport.addAccount("new@example.com", "New User", null);
        FirstLoginActivity login = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
        login.googleSignInButton.performClick();
        Intent signIn = shadowOf(login).getNextStartedActivity();

        // The sign-in intent is run through AccountPickerActivity; its first list row is this
        // account, and the picker's result is handed back to the login screen.
        ActivityController<AccountPickerActivity> picker = Robolectric.buildActivity(AccountPickerActivity.class, signIn).setup();
        // The account list is the first child of the content view.
        ListView accounts = (ListView) ((ViewGroup) picker.get().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(accounts).performItemClick(0);
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        // Idling completes the Firebase sign-in and the writes of the new user's records.
        TestSupport.idle();

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> info = (Map<?, ?>) TestSupport.read("account/" + uid + "/info");
        assertEquals("new@example.com", info.get("email"));
        assertEquals("New User", info.get("name"));
        assertNull(info.get("photo"));
        // A new user's subCoin starts at 0, read back as a Long.
        assertEquals(0L, ((Map<?, ?>) TestSupport.read("account/" + uid + "/userdata")).get("subCoin"));
        assertNotNull(TestSupport.read("account/" + uid + "/lastSignInAt"));
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReturningUserKeepsTheirDataAndACancelledSignInStays() throws Exception {
        // A user signed in before login opens goes straight to MainActivity, and their subCoin of
        // 500 and stored email are not overwritten.
        String uid = TestSupport.signIn("old@example.com", "Old").getUid();
        TestSupport.write("account/" + uid + "/userdata/subCoin", 500L);
        FirstLoginActivity returning = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
        TestSupport.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(returning).getNextStartedActivity().getComponent().getClassName());
        assertEquals(500L, TestSupport.read("account/" + uid + "/userdata/subCoin"));
        assertEquals("old@example.com", TestSupport.read("account/" + uid + "/info/email"));

        // Signed out so the second login screen waits for the button.
        FirebaseAuth.getInstance().signOut();
        FirstLoginActivity login = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
        login.googleSignInButton.performClick();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        // A cancelled sign-in leaves the screen open and starts nothing.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        TestSupport.idle();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void launcherRoutesByIntroAndSignIn() throws Exception {
        // After reset is_ftu is unset, so the launcher opens the intro first.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(FTUActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        Prefs.putBoolean("is_ftu", false);
        MainActivity signedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(FirstLoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        // With the intro done and a user signed in, MainActivity stays, starts nothing and builds
        // its pager.
        TestSupport.signIn("user@example.com", "User");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(main.viewPager);
    }

    @Test
    public void theStoredProfileIsLoadedAtStart() {
        Prefs.putBoolean("is_ftu", false);
        String uid = TestSupport.signIn("saved@example.com", "Saved").getUid();
        Profile stored = new Profile("US", "en", "10");
        stored.setChannelId("UCsaved");
        stored.setPayPalAccount("saved-paypal@example.com");
        TestSupport.write("account/" + uid + "/profile", stored);
        // Opening MainActivity loads the stored profile into the application's static profile and
        // copies its channel id into the channel_id preference.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        assertEquals("saved-paypal@example.com", PagePromotionApplication.profile.getPayPalAccount());
        assertEquals("UCsaved", Prefs.getString("channel_id", null));
    }
}
