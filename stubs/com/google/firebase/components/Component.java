// Part of the Firebase component-API replacement (stands in for com.google.firebase.components).
package com.google.firebase.components;

public final class Component<T> {
    final Class<T> providedInterface;
    final boolean intoSet;
    private final ComponentFactory<T> factory;

    private Component(Class<T> providedInterface, boolean intoSet, ComponentFactory<T> factory) {
        this.providedInterface = providedInterface;
        this.intoSet = intoSet;
        this.factory = factory;
    }

    /** A component with one instance of the type, made by its factory. */
    public static <T> Builder<T> builder(Class<T> anInterface) {
        return new Builder<>(anInterface, false);
    }

    /** A component whose instance joins the set that ComponentContainer.setOf gives for the type. */
    public static <T> Builder<T> intoSetBuilder(Class<T> anInterface) {
        return new Builder<>(anInterface, true);
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    public static final class Builder<T> {
        private final Class<T> anInterface;
        private final boolean intoSet;
        private ComponentFactory<T> factory;

        private Builder(Class<T> anInterface, boolean intoSet) {
            this.anInterface = anInterface;
            this.intoSet = intoSet;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Component<T> build() {
            if (factory == null) {
                throw new IllegalStateException("Missing required property: factory.");
            }
            return new Component<>(anInterface, intoSet, factory);
        }
    }
}
