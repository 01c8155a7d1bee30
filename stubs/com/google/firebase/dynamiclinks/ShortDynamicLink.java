// Part of the in-memory Firebase replacement: the result of shortening a link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * No getPreviewLink or getWarnings here, unlike Firebase.
 */
public interface ShortDynamicLink {
    Uri getShortLink();
}
