// Part of the Firebase component-API replacement (stands in for com.google.firebase.components).
package com.google.firebase.components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import java.util.ArrayList;
import java.util.List;

/** A provider that is empty (gives null) until set; handlers waiting on it run when it is set. */
public final class OptionalProvider<T> implements Provider<T>, Deferred<T> {
    private final List<DeferredHandler<T>> handlers = new ArrayList<>();
    private Provider<T> delegate;

    private OptionalProvider() {}

    public static <T> OptionalProvider<T> empty() {
        return new OptionalProvider<>();
    }

    public void set(Provider<T> provider) {
        List<DeferredHandler<T>> waiting;
        synchronized (this) {
            if (delegate != null) {
                throw new IllegalStateException("provide() can be called only once.");
            }
            delegate = provider;
            waiting = new ArrayList<>(handlers);
            handlers.clear();
        }
        for (DeferredHandler<T> handler : waiting) {
            handler.handle(provider);
        }
    }

    @Override
    public T get() {
        Provider<T> provider;
        synchronized (this) {
            provider = delegate;
        }
        return provider == null ? null : provider.get();
    }

    @Override
    public void whenAvailable(DeferredHandler<T> handler) {
        Provider<T> provider;
        synchronized (this) {
            provider = delegate;
            if (provider == null) {
                handlers.add(handler);
                return;
            }
        }
        handler.handle(provider);
    }
}
