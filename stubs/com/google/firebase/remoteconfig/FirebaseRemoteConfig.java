// Part of the in-memory Firebase replacement: remote config answering from stubs/remote-config.properties.
package com.google.firebase.remoteconfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private final Properties values = new Properties();

    /**
     * Values come once from a classpath resource, and nothing is ever fetched or activated as in
     * the real class.
     */
    private FirebaseRemoteConfig() {
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("/remote-config.properties")) {
            if (in != null) values.load(in);
        } catch (IOException ignored) {
            // no values: every key answers its static default
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(values.getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getString(String key) {
        return values.getProperty(key, "");
    }
}
