// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging,
// Google Maven only): the service a push message is handed to (a test starts it and calls
// onMessageReceived with a RemoteMessage it made).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
