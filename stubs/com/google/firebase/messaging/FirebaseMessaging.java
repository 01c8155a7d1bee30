// Part of the in-memory Firebase replacement: keeps the topics this device subscribed to.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private final Set<String> topics = new HashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    private static String check(String topic) {
        if (topic != null && topic.startsWith("/topics/")) topic = topic.substring("/topics/".length());
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}.");
        }
        return topic;
    }

    /**
     * Only adds the topic to a set held in this process and returns an already finished task,
     * while the real class registers the subscription with the Firebase servers.
     */
    public Task<Void> subscribeToTopic(String topic) {
        try {
            String t = check(topic);
            synchronized (topics) {
                topics.add(t);
            }
            return Tasks.forResult(null);
        } catch (IllegalArgumentException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        try {
            String t = check(topic);
            synchronized (topics) {
                topics.remove(t);
            }
            return Tasks.forResult(null);
        } catch (IllegalArgumentException e) {
            return Tasks.forException(e);
        }
    }
}
