// Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient
// (play-services-ads-identifier, Google Maven only). The device's advertising id is made once and
// kept in preferences; as in Play services, it may not be asked for on the main thread.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences("com.google.android.gms.ads.identifier", 0);
        synchronized (AdvertisingIdClient.class) {
            // Per app here; Play services gives all apps one id the user can reset.
            String id = preferences.getString("adid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString("adid", id).commit();
            }
            return new Info(id);
        }
    }
}
