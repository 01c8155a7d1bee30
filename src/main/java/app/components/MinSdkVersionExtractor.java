/*
 * Reports the app's minimum SDK level as a version string for the library-version component; for
 * example, a minimum of 21 gives "21". It returns an empty string when there is no application
 * info or the device is below API 24.
 */
package app.components;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.google.firebase.platforminfo.LibraryVersionComponent;

public final class MinSdkVersionExtractor implements LibraryVersionComponent.VersionExtractor<Context> {
  public static final MinSdkVersionExtractor INSTANCE = new MinSdkVersionExtractor();

  @Override
  public String extract(Context context) {
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    // ApplicationInfo.minSdkVersion is only available from API 24 on.
    if (applicationInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      return "";
    }
    return String.valueOf(applicationInfo.minSdkVersion);
  }
}
