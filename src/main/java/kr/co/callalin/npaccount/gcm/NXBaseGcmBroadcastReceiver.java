/*
 * Receives push broadcasts and passes those carrying a senderNPSN extra to a work service,
 * NXBaseGcmIntentService by default, through enqueueWork; other intents are ignored. For ordered
 * broadcasts it sets RESULT_OK and aborts further delivery once the intent has been handed off.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.callalin.core.log.NXLog;

public class NXBaseGcmBroadcastReceiver extends BroadcastReceiver {
    /**
     * Subclasses choose the handling service by passing its class name; the component is always
     * built in this app's package.
     */
    private String intentServiceClassName = NXBaseGcmIntentService.class.getName();

    //assume that it called by manifest
    public NXBaseGcmBroadcastReceiver() {

    }

    //assume that it called by java code
    public NXBaseGcmBroadcastReceiver(String intentServiceClassName) {
        this.intentServiceClassName = intentServiceClassName;
        NXLog.debug("NXBaseGcmBroadcast : " + intentServiceClassName);
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        NXLog.debug("NXGcmBroadcast : Base Broadcast Receiver");
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
        // getExtras() can be null; hasExtra also handles intents without extras.
        if (intent.hasExtra("senderNPSN")) {
            ComponentName comp = new ComponentName(context.getPackageName(), intentServiceClassName);
            NXBaseGcmIntentService.enqueueWork(context, comp, intent.setComponent(comp));
            if (isOrderedBroadcast())
                abortBroadcast();
        }
    }
}
