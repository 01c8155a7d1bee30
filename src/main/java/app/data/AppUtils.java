/*
 * Static helpers for the UI and device: centered toasts with an icon, pulling a video ID out of
 * several link forms, reading the app's version code, building a default user Profile, checking
 * connectivity, opening an email chooser and showing a simple alert. The methods share no state.
 * The only global they read is PagePromotionApplication.appContext, which builds the toast icon,
 * so it must be set before showCenteredToast runs on older Android versions. Failures are mostly
 * absorbed: lookups fall back to defaults and the dialog helper only logs.
 */
package app.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import app.locale.options.LocaleOptions;
import net.welsalin.PagePromotionApplication;
import net.welsalin.R;
import net.welsalin.model.Profile;

public class AppUtils {

    /**
     * The toast is short and centered. The icon is added only on versions before R, so on R and
     * later just the message text shows.
     */
    public static void showCenteredToast(Context iContext, String iMessage, @DrawableRes int iIconResource) {
        Toast xToast = Toast.makeText(iContext, iMessage, Toast.LENGTH_SHORT);
        xToast.setGravity(Gravity.CENTER, 0, 0);

        // From API 30 (R) a text toast's getView returns null, so the cast and addView are done
        // only below that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            LinearLayout xToastView = (LinearLayout) xToast.getView();
            ImageView xImageCoin = new ImageView(PagePromotionApplication.appContext);
            xImageCoin.setImageResource(iIconResource);
            // Index 0 puts the icon before the message text in the toast's own layout.
            xToastView.addView(xImageCoin, 0);
        }

        xToast.show();
    }

    public static void showViewSuccessToast(Context iContext, long iPoints) {
        // The points value fills the format slot in the string resource, e.g. 25 in place of its
        // number placeholder, shown with the gold icon.
        AppUtils.showCenteredToast(iContext, String.format(iContext.getString(R.string.view_success_received), iPoints), R.drawable.gold128);
    }

    /**
     * Returns null when no ID is found. Only the final branch can throw MalformedURLException,
     * when the string is not a URL at all. The "youtu.be" check comes first, so a string holding
     * both forms takes that branch.
     */
    public static String extractVideoId(String iString)
        throws MalformedURLException {

        String xVideoId = null;

        if (iString.contains("youtu.be")) {
            String[] xParts = iString.split("/");

            if (xParts.length == 4) {
                xVideoId = xParts[3];
            } //if

            if (xVideoId != null && xVideoId.contains("?")) {
                int xEnd = xVideoId.indexOf("?");
                xVideoId = xVideoId.substring(0, xEnd);
            } //if
        } else if (iString.contains("youtube.com/shorts/")) {
            String[] xParts = iString.split("/");

            if (xParts.length == 5) {
                xVideoId = xParts[4];
            } //if

            if (xVideoId != null && xVideoId.contains("?")) {
                int xEnd = xVideoId.indexOf("?");
                xVideoId = xVideoId.substring(0, xEnd);
            } //if
        } else if (iString.contains("youtube.com/live/")) {
            String[] xParts = iString.split("/");

            if (xParts.length == 5) {
                xVideoId = xParts[4];
            } //if

            if (xVideoId != null && xVideoId.contains("?")) {
                int xEnd = xVideoId.indexOf("?");
                xVideoId = xVideoId.substring(0, xEnd);
            } //if
        } else {
            // Other forms are parsed as URLs. The first query pair whose key is exactly "v" gives
            // the ID: "v=ID1&t=5" yields "ID1". A bare "v=" splits into one part and is skipped.
            URL xUrl = new URL(iString);
            String xQuery = xUrl.getQuery();

            if (xQuery != null) {
                String[] xQueryParts = xQuery.split("&");

                for (String xQueryPart : xQueryParts) {
                    String[] xKeyValue = xQueryPart.split("=");

                    if (xKeyValue.length == 2 && xKeyValue[0].equals("v")) {
                        xVideoId = xKeyValue[1];
                        break;
                    } //if
                } //for
            }
        } //if

        return xVideoId;
    } //extractVideoId

    public static long getVersionCode(Context context) {
        // Stays 0 if the package lookup throws.
        long xVersionCode = 0;
        try {
            PackageInfo xPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            xVersionCode = xPackageInfo.versionCode;
        } catch (Exception e) {
            // Ignore exceptions.
        }

        return xVersionCode;
    } //getVersionCode

    public static Profile buildUserProfile(Context iContext) {
        // The Profile starts from fixed default codes. Each one stays unless its lookup below
        // succeeds and is accepted.
        Profile xProfile = new Profile("00", "00", "0");
        String xCountryCode;

        // first try to get the country of the current mobile network.
        try {
            TelephonyManager xManager = (TelephonyManager) iContext.getSystemService(Context.TELEPHONY_SERVICE);
            xCountryCode = xManager.getNetworkCountryIso();

            // The network country is used only if it is non-empty and indexOfCountry returns above
            // 0. A result of 0 or less keeps the default.
            if (xCountryCode != null && !xCountryCode.isEmpty() && LocaleOptions.indexOfCountry(xCountryCode) > 0) {
                xProfile.setCountryCode(xCountryCode);
            } //if
        } catch (Exception e) {
            // Ignore exceptions.
        } //try

        String xLangCode;
        // The language comes from the device's default locale, not from the network, and passes
        // the same above-0 index check.
        xLangCode = Locale.getDefault().getLanguage();

        if (LocaleOptions.indexOfLanguage(xLangCode) > 0) {
            xProfile.setLanguageCode(xLangCode);
        } //if

        return xProfile;
    } //buildUserProfile

    public static boolean isNetworkConnected(Context iContext) {
        ConnectivityManager xConnectivityManager = (ConnectivityManager) iContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo xNetworkInfo = xConnectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, and the method returns false.
        return xNetworkInfo != null && xNetworkInfo.isConnected();
    } //isNetworkConnected

    public static void sendFeedbackEmail(Context iContext, String iEmailTo, String iSubject, String iMessage) {
        Intent xEmailIntent = new Intent(Intent.ACTION_SENDTO);
        xEmailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this

        Intent xIntent = new Intent(Intent.ACTION_SEND);
        xIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{iEmailTo});
        xIntent.putExtra(Intent.EXTRA_SUBJECT, iSubject);
        xIntent.putExtra(Intent.EXTRA_TEXT, iMessage);
        // The selector lets the mailto SENDTO intent decide which apps can answer. The SEND intent
        // carries the recipient, subject and body.
        xIntent.setSelector(xEmailIntent);

        iContext.startActivity(Intent.createChooser(xIntent, "Send email..."));
    } //sendFeedbackEmail

    public static void showAlertDialog(Context iContext, String iTitle, String iMessage) {
        // Any exception while building or showing the dialog is printed and not rethrown, so
        // callers never see a failure. The OK button only dismisses.
        try {
            new AlertDialog.Builder(iContext)
                .setTitle(iTitle)
                .setMessage(iMessage)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface iDialog, int iWhich) {
                        iDialog.dismiss();
                    } //onClick
                }) //setPositiveButton
                .create()
                .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

} //AppUtils
