// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (firebase-iid, Google Maven
// only). The instance id is made once per install and kept in the app's preferences; a token is
// that id with the scope and the sender it authorizes.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final SharedPreferences preferences;

    private FirebaseInstanceId(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(ActivityThread.currentApplication()
                    .getSharedPreferences("com.google.firebase.iid", 0));
        }
        return instance;
    }

    public synchronized String getId() {
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("id", id).commit();
        }
        return id;
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        return getId() + ":" + scope + ":" + authorizedEntity;
    }
}
