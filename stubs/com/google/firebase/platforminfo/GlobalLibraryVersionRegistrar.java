// Part of the Firebase component-API replacement (stands in for com.google.firebase.platforminfo).
package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.Set;

/** Library versions registered for the whole process, outside any component container (none in this app). */
public final class GlobalLibraryVersionRegistrar {
    private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();

    public static GlobalLibraryVersionRegistrar getInstance() {
        return INSTANCE;
    }

    /**
     * Always empty, while the real registrar returns the versions registered through its
     * registerVersion.
     */
    public Set<LibraryVersion> getRegisteredVersions() {
        return Collections.emptySet();
    }
}
