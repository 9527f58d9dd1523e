/* Stand-in for Firebase Cloud Messaging (a push service that cannot run here): a pushed message with its data
 * map and optional notification payload. Plain fields only, so it survives a Gson round trip. */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private Map<String, String> data;
    private Notification notification;

    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data;
        this.notification = notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Null when the message carries no notification payload. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
