/*
 * Static get and put wrappers around the app's default SharedPreferences, reached through
 * PagePromotionApplication.appContext, which must be set before any call. Each call fetches the
 * preferences again. Getters return the given default when the key is absent. Puts use apply, so
 * the new value can be read at once while the disk write finishes in the background.
 */
package app.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.welsalin.PagePromotionApplication;

public class Prefs {
    /**
     * Reading a key stored under a different type makes SharedPreferences throw
     * ClassCastException. The same holds for the other getters.
     */
    public static boolean getBoolean(String key, boolean def) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PagePromotionApplication.appContext);
        return prefs.getBoolean(key, def);
    }

    public static long getLong(String key, long def) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PagePromotionApplication.appContext);
        return prefs.getLong(key, def);
    }

    public static String getString(String key, String def) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PagePromotionApplication.appContext);
        return prefs.getString(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PagePromotionApplication.appContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // apply reports no failure to the caller, unlike commit.
        editor.apply();

    }

    /**
     * No matching getInt wrapper exists here, so an int stored this way must be read through
     * SharedPreferences directly.
     */
    public static void putInt(String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PagePromotionApplication.appContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();

    }

    public static void putLong(String key, long value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PagePromotionApplication.appContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();

    }

    /**
     * Passing null stores nothing under the key; SharedPreferences treats it like a removal.
     */
    public static void putString(String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PagePromotionApplication.appContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

} //Prefs
