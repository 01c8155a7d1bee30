// Part of the Firebase component-API replacement (stands in for com.google.firebase.tracing).
package com.google.firebase.tracing;

import android.os.Trace;

/** Marks a named section in the system trace, as Android's Trace does. */
public final class FirebaseTrace {
    private FirebaseTrace() {}

    public static void pushTrace(String name) {
        Trace.beginSection(name);
    }

    public static void popTrace() {
        Trace.endSection();
    }
}
