// Stand-in for the Adjust SDK's com.adjust.sdk.AdjustReferrerReceiver (adjust-android, an aar this
// build can't use): hands the install referrer of the broadcast to Adjust.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            Adjust.setReferrer(referrer);
        }
    }
}
