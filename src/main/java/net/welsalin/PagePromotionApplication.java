/*
 * Holds process-wide state that the app's activities share: the profile in use, the premium flag,
 * the Google credential and the list of premium listeners. onCreate runs first. It stores the
 * application context that updateProfile needs, starts a background time sync and builds the OAuth
 * credential. setPremium updates the flag and then calls every registered listener on the caller's
 * thread while holding the list lock.
 */
package net.welsalin;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import app.data.AppUtils;
import app.data.NtpTimeSync;
import app.data.Prefs;
import app.billing.Purchase;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.welsalin.model.Profile;

public class PagePromotionApplication extends MultiDexApplication {

    /**
     * A registered listener receives every later premium change until its owner removes it from
     * {@link #listeners}.
     */
    public static void addListener(@NonNull PremiumListener listener){
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static final String[] scopes = {
            "profile",
            "email",
            "openid",
    };

    public static Uri deepLinkUri = null;

    public static boolean premium = false;

    public static Purchase userSession = null;

    public static boolean isAdmin = false;

    /**
     * The flag is written before any listener runs, so a listener that reads premium sees the new
     * value. Listeners run one after another under the list lock, so a slow listener delays the
     * caller.
     */
    public static void setPremium(boolean isPremium) {
        premium = isPremium;
        synchronized (listeners) {
            for (PremiumListener listener : listeners) {
                listener.onPremiumChanged(isPremium);
            }
        }
    }

    public static long lastSyncTime = 0;

    public static GoogleAccountCredential credential;
    public static Context appContext;

    public static Profile profile = new Profile("00","00", "0");

    /**
     * Needs appContext, so this must run after onCreate. The new profile becomes the shared one,
     * and then its language and country are overwritten with the device's values. Because it is
     * the same object, the shared profile sees those values too.
     */
    public static void updateProfile(Profile newProfile) {
        Profile deviceProfile = AppUtils.buildUserProfile(appContext);
        profile = newProfile;
        newProfile.setLanguageCode(deviceProfile.getLanguageCode ());
        newProfile.setCountryCode(deviceProfile.getCountryCode ());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("WelsaLin", "PagePromotionApplication onCreate");
        appContext = getApplicationContext();
        // Clears the stored channel id each time the process starts. The profile screen writes it
        // back once the user's profile loads or is saved.
        Prefs.putString("channel_id","");


        // The sync runs on its own thread, which is never joined, so onCreate does not wait for
        // it.
        new Thread(new NtpTimeSync()).start();
        // The backoff makes token fetches that fail with I/O errors retry after growing delays.
        credential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(PagePromotionApplication.scopes))
                .setBackOff(new ExponentialBackOff());

        AudienceNetworkAds.initialize(this);

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");

    }


    public interface PremiumListener {
        void onPremiumChanged(boolean isPremium);
    }

    /**
     * The list is already synchronized, but setPremium still locks it by hand because iterating
     * over a synchronized list is not atomic.
     */
    public final static List<PremiumListener> listeners = Collections.synchronizedList(new ArrayList<PremiumListener>());


}
