package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firebase's RemoteMessage (see FirebaseMessaging): a sender and its data. */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    /**
     * The Firebase class is built from a Bundle instead.
     */
    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
