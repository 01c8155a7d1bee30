// Part of the Firebase component-API replacement (stands in for com.google.firebase.platforminfo).
package com.google.firebase.platforminfo;

/**
 * Lacks the real class's value equality, so equal name and version pairs stay separate entries in
 * a set.
 */
public final class LibraryVersion {
    private final String libraryName;
    private final String version;

    private LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }

    public static LibraryVersion create(String libraryName, String version) {
        if (libraryName == null || version == null) {
            throw new NullPointerException("Null libraryName or version");
        }
        return new LibraryVersion(libraryName, version);
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getVersion() {
        return version;
    }
}
