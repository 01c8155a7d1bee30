// Part of the Firebase component-API replacement (stands in for com.google.firebase.platforminfo).
package com.google.firebase.platforminfo;

import java.util.Set;

/** Builds the user agent "name/version name/version ..." from the container's and the global versions. */
public class DefaultUserAgentPublisher {
    private final Set<LibraryVersion> libraryVersions;
    private final GlobalLibraryVersionRegistrar registrar;

    public DefaultUserAgentPublisher(Set<LibraryVersion> libraryVersions, GlobalLibraryVersionRegistrar registrar) {
        this.libraryVersions = libraryVersions;
        this.registrar = registrar;
    }

    public String getUserAgent() {
        StringBuilder agent = new StringBuilder();
        append(agent, libraryVersions);
        append(agent, registrar.getRegisteredVersions());
        return agent.toString();
    }

    private static void append(StringBuilder agent, Set<LibraryVersion> versions) {
        for (LibraryVersion version : versions) {
            if (agent.length() > 0) {
                agent.append(' ');
            }
            agent.append(version.getLibraryName()).append('/').append(version.getVersion());
        }
    }
}
