/*
 * Stand-in for Firebase Cloud Messaging, which needs Google's servers. It keeps the topics this
 * install is subscribed to and logs each change; no message is ever delivered through it.
 */
package com.google.firebase.messaging;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static FirebaseMessaging instance;
    private final Set<String> topics = new HashSet<String>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
        if (topics.add(topic)) {
            Log.i(TAG, "subscribed to " + topic);
        }
    }

    public void unsubscribeFromTopic(String topic) {
        if (topics.remove(topic)) {
            Log.i(TAG, "unsubscribed from " + topic);
        }
    }
}
