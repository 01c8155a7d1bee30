// Part of the Firebase component-API replacement (stands in for com.google.firebase.encoders).
package com.google.firebase.encoders;

/** Where an ObjectEncoder writes an object's fields; no caller writes one, so it has no members here. */
public interface ObjectEncoderContext {}
