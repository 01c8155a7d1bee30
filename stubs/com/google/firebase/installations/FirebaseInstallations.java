// Part of the Firebase component-API replacement (stands in for com.google.firebase.installations).
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.heartbeatinfo.HeartBeatController;
import com.google.firebase.inject.Provider;
import java.util.UUID;

/** The app's installation id, made on the device once and kept in its preferences; no backend. */
public class FirebaseInstallations {
    private final FirebaseApp app;

    /** The heart beat controller is only for backend requests, which this replacement does not make. */
    public FirebaseInstallations(FirebaseApp app, Provider<HeartBeatController> heartBeatProvider) {
        this.app = app;
    }

    public synchronized Task<String> getId() {
        SharedPreferences prefs = app.getApplicationContext()
                .getSharedPreferences("com.google.firebase.installations", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            // A 32-character hex UUID, unlike Firebase, whose installation ids are 22 characters
            // of URL-safe base64.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", id).apply();
        }
        return Tasks.forResult(id);
    }
}
