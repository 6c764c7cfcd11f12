package kr.co.callalin.mdev.android.push.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Gets the alarm of a delayed local notification and shows it (NPLocalPushManager).
 */
public class NPLocalPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without extras carries no notification and is ignored.
        if (intent.getExtras() != null) {
            NPLocalPushManager.deliver(context, intent.getExtras());
        }
    }
}
