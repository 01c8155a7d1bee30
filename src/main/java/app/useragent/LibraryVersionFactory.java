/*
 * Creates a LibraryVersion that pairs a fixed name with a version worked out from the app Context,
 * such as the minimum-SDK string from MinSdkVersionExtractor.
 */
package app.useragent;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersion;
import com.google.firebase.platforminfo.LibraryVersionComponent;

/**
 * A ComponentFactory that lets you easily create a {@link LibraryVersion} component.
 */
public final class LibraryVersionFactory implements ComponentFactory {
    public final String versionName;
    public final LibraryVersionComponent.VersionExtractor versionExtractor;

    public LibraryVersionFactory(String versionName, LibraryVersionComponent.VersionExtractor versionExtractor) {
        this.versionName = versionName;
        this.versionExtractor = versionExtractor;
    }

    @Override
    public Object create(ComponentContainer container) {
        // The extractor runs on each create call with the Context taken from the container.
        // Whatever it returns, including an empty string, is passed through unchanged.
        return LibraryVersion.create(
                versionName, versionExtractor.extract(container.get(Context.class)));
    }
}
