// Stand-in for Firebase Messaging's FirebaseMessaging: no messaging server here, so it holds no issued token; deleteToken forgets whatever it holds.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private String token;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Forgets the held token; there is no server to tell. */
    public synchronized void deleteToken() {
        token = null;
    }
}
