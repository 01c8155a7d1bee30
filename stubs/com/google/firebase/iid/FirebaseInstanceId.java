// Part of the in-memory Firebase replacement: hands out an instance id and token, and deletes them.
package com.google.firebase.iid;

import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static final SecureRandom random = new SecureRandom();
    private String id;
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    private static String randomString(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    public synchronized String getToken() {
        if (id == null) id = randomString(8).substring(0, 11);
        // The token is made locally at once, unlike Firebase, whose getToken may return null while
        // the token is fetched from the server.
        if (token == null) token = id + ":APA91b" + randomString(100);
        return token;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        String t = getToken();
        String i = id;
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return i;
            }

            @Override
            public String getToken() {
                return t;
            }
        });
    }

    public synchronized void deleteInstanceId() throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) throw new IOException("MAIN_THREAD");
        id = null;
        token = null;
    }
}
