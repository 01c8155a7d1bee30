// Part of the Firebase component-API replacement (stands in for com.google.firebase.encoders).
package com.google.firebase.encoders;

import java.io.IOException;

public interface ObjectEncoder<T> {
    void encode(T obj, ObjectEncoderContext context) throws IOException;
}
