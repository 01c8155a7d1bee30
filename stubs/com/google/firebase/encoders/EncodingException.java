// Part of the Firebase component-API replacement (stands in for com.google.firebase.encoders).
package com.google.firebase.encoders;

public final class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
