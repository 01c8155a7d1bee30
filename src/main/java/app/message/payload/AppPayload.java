/*
 * Builds intents from packageName: a store details view and a delete request, plus a
 * package-manager lookup that tells which of the two applies. The list text reuses
 * LinkPayload.titled with packageName as the detail line.
 */
package app.message.payload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * An app to install from the store, or to uninstall when it is on the device.
 */
public class AppPayload implements Payload {

    public String title;
    public String packageName;

    public Intent storeIntent() {
        // The market scheme is handled by a store app; packageName goes in as the id query value.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    public Intent uninstallIntent() {
        return new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
    }

    public boolean isInstalled(Context context) {
        try {
            // Flag 0 asks for no extra package details; only whether the lookup throws matters
            // here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int iconResource() {
        return android.R.drawable.sym_def_app_icon;
    }

    @Override
    public CharSequence display() {
        return LinkPayload.titled(title, packageName);
    }
}
