// Stand-in for Firebase Messaging's RemoteMessage: a message read from a delivery intent's extras; its notification part comes from "gcm.notification.title"/"gcm.notification.body".
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Notification notification;

    /** Copies the notification title/body out of {@code bundle}; no notification when neither key is there. */
    public RemoteMessage(Bundle bundle) {
        String title = bundle == null ? null : bundle.getString("gcm.notification.title");
        String body = bundle == null ? null : bundle.getString("gcm.notification.body");
        this.notification = title == null && body == null ? null : new Notification(title, body);
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        private Notification(String title, String body) {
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
}
