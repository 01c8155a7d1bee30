// Part of the Firebase component-API replacement (stands in for com.google.firebase.platforminfo).
package com.google.firebase.platforminfo;

/**
 * Holds only the extractor interface, without the real class's create and fromContext factories.
 */
public final class LibraryVersionComponent {
    private LibraryVersionComponent() {}

    /** Reads a version from something the container holds, such as the app's Context. */
    public interface VersionExtractor<T> {
        String extract(T t);
    }
}
