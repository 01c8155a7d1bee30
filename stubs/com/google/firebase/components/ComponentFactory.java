// Part of the Firebase component-API replacement (stands in for com.google.firebase.components).
package com.google.firebase.components;

public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
