// Part of the Firebase component-API replacement (stands in for com.google.firebase.components).
package com.google.firebase.components;

import com.google.firebase.inject.Provider;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/** Holds components and makes each one's instance once, when it is first asked for. */
public class ComponentRuntime implements ComponentContainer {
    private final List<Component<?>> components;
    private final Map<Component<?>, Object> instances = new HashMap<>();

    private ComponentRuntime(List<Component<?>> components) {
        this.components = components;
    }

    /** The executor is for component events, which this replacement does not have. */
    public static Builder builder(Executor defaultExecutor) {
        return new Builder();
    }

    @Override
    public <T> T get(Class<T> anInterface) {
        Provider<T> provider = getProvider(anInterface);
        return provider == null ? null : provider.get();
    }

    @Override
    public <T> Provider<T> getProvider(Class<T> anInterface) {
        for (Component<?> component : components) {
            // With several providers of one type the first added wins; the real runtime rejects
            // such duplicates when built.
            if (!component.intoSet && component.providedInterface == anInterface) {
                return () -> anInterface.cast(instance(component));
            }
        }
        return null;
    }

    @Override
    public <T> Set<T> setOf(Class<T> anInterface) {
        LazySet<T> set = new LazySet<>(new ArrayList<>());
        for (Component<?> component : components) {
            if (component.intoSet && component.providedInterface == anInterface) {
                set.add(() -> anInterface.cast(instance(component)));
            }
        }
        return set.get();
    }

    private synchronized Object instance(Component<?> component) {
        Object instance = instances.get(component);
        if (instance == null) {
            instance = component.getFactory().create(new RestrictedComponentContainer(component, this));
            instances.put(component, instance);
        }
        return instance;
    }

    public static final class Builder {
        private final List<Component<?>> components = new ArrayList<>();

        public Builder addComponent(Component<?> component) {
            components.add(component);
            return this;
        }

        public ComponentRuntime build() {
            return new ComponentRuntime(new ArrayList<>(components));
        }
    }
}
