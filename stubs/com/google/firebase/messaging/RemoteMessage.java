// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage (firebase-messaging, Google
// Maven only). Made from the extras of a push as they arrive: the "google." keys and "from" are the
// envelope, every other string is the message's data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = new Bundle(extras);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.equals("from")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public String getMessageId() {
        return extras.getString("google.message_id");
    }
}
