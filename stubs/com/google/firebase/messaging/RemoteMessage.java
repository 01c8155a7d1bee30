// Part of the in-memory Firebase replacement: a received message, built from a data map.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final int PRIORITY_NORMAL = 2;

    private final String to;
    private final Map<String, String> data;
    private final String messageId;
    private final long sentTime;
    private final Notification notification;

    private RemoteMessage(Builder b) {
        to = b.to;
        data = new HashMap<>(b.data);
        messageId = b.messageId;
        // The sent time is the moment build() ran, not a time carried in by a delivered message as
        // in the real class.
        sentTime = System.currentTimeMillis();
        notification = b.title == null && b.body == null ? null : new Notification(b.title, b.body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * Gives the builder's address only when it starts with /topics/ and null otherwise, while the
     * real getFrom reports the sender of a delivered message.
     */
    public String getFrom() {
        return to != null && to.startsWith("/topics/") ? to : null;
    }

    public String getTo() {
        return to;
    }

    /** The replacement sends no collapse key, message type or time to live. */
    public String getCollapseKey() {
        return null;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return null;
    }

    public long getSentTime() {
        return sentTime;
    }

    public int getTtl() {
        return 0;
    }

    public int getOriginalPriority() {
        return PRIORITY_NORMAL;
    }

    public int getPriority() {
        return PRIORITY_NORMAL;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Builder {
        private final String to;
        private final Map<String, String> data = new HashMap<>();
        private String messageId;
        private String title;
        private String body;

        public Builder(String to) {
            this.to = to;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        /** Stand-in addition: gives the message a notification block. */
        public Builder setNotification(String title, String body) {
            this.title = title;
            this.body = body;
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }
}
