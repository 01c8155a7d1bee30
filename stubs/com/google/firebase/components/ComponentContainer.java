// Part of the Firebase component-API replacement (stands in for com.google.firebase.components).
package com.google.firebase.components;

import com.google.firebase.inject.Provider;
import java.util.Set;

public interface ComponentContainer {
    /** The instance of the component that provides the type, or null when none does. */
    <T> T get(Class<T> anInterface);

    /** A provider that makes the instance only when asked, or null when no component provides the type. */
    <T> Provider<T> getProvider(Class<T> anInterface);

    /** The instances of every set component that provides the type. */
    <T> Set<T> setOf(Class<T> anInterface);
}
