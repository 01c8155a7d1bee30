// Part of the Firebase component-API replacement (stands in for com.google.firebase.components).
package com.google.firebase.components;

import com.google.firebase.inject.Provider;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** A set whose values come from providers, each asked when the set is read. */
public final class LazySet<T> implements Provider<Set<T>> {
    private final Set<Provider<T>> providers = new LinkedHashSet<>();

    public LazySet(Collection<Provider<T>> providers) {
        this.providers.addAll(providers);
    }

    public synchronized void add(Provider<T> provider) {
        providers.add(provider);
    }

    @Override
    public synchronized Set<T> get() {
        Set<T> values = new LinkedHashSet<>();
        for (Provider<T> provider : providers) {
            values.add(provider.get());
        }
        return Collections.unmodifiableSet(values);
    }
}
