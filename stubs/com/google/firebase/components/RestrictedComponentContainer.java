// Part of the Firebase component-API replacement (stands in for com.google.firebase.components).
package com.google.firebase.components;

import com.google.firebase.inject.Provider;
import java.util.Set;

/** The container a component's factory sees; it hands the factory's requests on to the runtime. */
public final class RestrictedComponentContainer implements ComponentContainer {
    private final ComponentContainer delegate;

    /** component is the one whose factory asks; dependencies are not declared here, so none are refused. */
    public RestrictedComponentContainer(Component<?> component, ComponentContainer delegate) {
        this.delegate = delegate;
    }

    @Override
    public <T> T get(Class<T> anInterface) {
        return delegate.get(anInterface);
    }

    @Override
    public <T> Provider<T> getProvider(Class<T> anInterface) {
        return delegate.getProvider(anInterface);
    }

    @Override
    public <T> Set<T> setOf(Class<T> anInterface) {
        return delegate.setOf(anInterface);
    }
}
