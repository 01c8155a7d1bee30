// Part of the Firebase component-API replacement (stands in for com.google.firebase.inject).
package com.google.firebase.inject;

public interface Provider<T> {
    T get();
}
