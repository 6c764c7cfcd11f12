// Stand-in for Google Cloud Messaging's com.google.android.gms.gcm.GoogleCloudMessaging
// (play-services-gcm, Google Maven only). A registration id is the install's instance id
// (see firebase.iid.FirebaseInstanceId) for the given senders; the message type is read from the
// received intent as GCM marks it.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public static GoogleCloudMessaging getInstance(Context context) {
        // A new object comes back on each call, while GCM returns one shared instance.
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("INVALID_SENDER");
        }
        return FirebaseInstanceId.getInstance().getToken(TextUtils.join(",", senderIds), "GCM");
    }

    /** Null for an intent that is no received message; else its "message_type", a plain message by default. */
    public String getMessageType(Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
