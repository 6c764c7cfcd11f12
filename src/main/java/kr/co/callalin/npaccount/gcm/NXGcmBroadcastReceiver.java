/*
 * Receiver variant that routes senderNPSN pushes to NXGcmIntentService by passing that class name
 * to the base constructor; onReceive only adds a log line after the base handling.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.content.Intent;

import com.callalin.core.log.NXLog;

public class NXGcmBroadcastReceiver extends NXBaseGcmBroadcastReceiver {
    public NXGcmBroadcastReceiver() {
        super(NXGcmIntentService.class.getName());
        NXLog.debug("NXGcmBroadcast : NXGcmBroadcastReceiver");
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        NXLog.debug("NXGcmBroadcast : Unity onReceive");
    }
}
