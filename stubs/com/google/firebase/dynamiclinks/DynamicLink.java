// Part of the in-memory Firebase replacement: dynamic link builder and platform parameters.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.IOException;

public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class AndroidParameters {
        final String packageName;
        final int minimumVersion;

        AndroidParameters(String packageName, int minimumVersion) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
        }

        public static final class Builder {
            private final String packageName;
            private int minimumVersion;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion);
            }
        }
    }

    public static final class IosParameters {
        final String bundleId;
        final String minimumVersion;

        IosParameters(String bundleId, String minimumVersion) {
            this.bundleId = bundleId;
            this.minimumVersion = minimumVersion;
        }

        public static final class Builder {
            private final String bundleId;
            private String minimumVersion;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(bundleId, minimumVersion);
            }
        }
    }

    public static final class Builder {
        private final FirebaseDynamicLinks links;
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters android;
        private IosParameters ios;

        Builder(FirebaseDynamicLinks links) {
            this.links = links;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            android = parameters;
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            ios = parameters;
            return this;
        }

        /** The long form: <prefix>/?url=<deep link>&apn=..&amv=..&ibi=..&imv=.. */
        private Uri longLink() {
            // The deep link goes in a url parameter, unlike Firebase long links, which put it in
            // link.
            Uri.Builder b = Uri.parse(domainUriPrefix).buildUpon().path("/").appendQueryParameter("url", link.toString());
            if (android != null) {
                b.appendQueryParameter("apn", android.packageName);
                if (android.minimumVersion != 0) b.appendQueryParameter("amv", String.valueOf(android.minimumVersion));
            }
            if (ios != null) {
                b.appendQueryParameter("ibi", ios.bundleId);
                if (ios.minimumVersion != null) b.appendQueryParameter("imv", ios.minimumVersion);
            }
            return b.build();
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null || domainUriPrefix == null) {
                return Tasks.forException(new IllegalArgumentException("Missing link or domain URI prefix."));
            }
            try {
                // Shortens through a local redirect server, unlike Firebase, which calls the
                // Dynamic Links service.
                Uri shortLink = Uri.parse(links.shorten(longLink().toString()));
                return Tasks.forResult(() -> shortLink);
            } catch (IOException e) {
                return Tasks.forException(e);
            }
        }
    }
}
