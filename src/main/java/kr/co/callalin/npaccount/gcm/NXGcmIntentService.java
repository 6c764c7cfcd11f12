/*
 * Handles remote and local notifications for a Unity host: the notification's metaString is sent
 * to the Unity object NPAccount via OnReceiveNotification. A system notification is posted instead
 * when that call throws, or in addition when isForce is set, so in each case at most one is
 * posted.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.callalin.core.log.NXLog;
import com.unity3d.player.UnityPlayer;

public class NXGcmIntentService extends NXBaseGcmIntentService {
    public NXGcmIntentService() {
        super("NXGcmIntentService", true);
        NXLog.debug("NXGcmNoti : NXGcmIntentService");
    }


    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        super.onHandleWork(intent);
        NXLog.debug("NXGcmNoti : Unity onHandleWork");
    }

    @Override
    protected void notify(NXNotification noti, Bundle extra) {
        //User define code
        NXLog.debug("NXGcmNoti : Unity sendNotification");
        boolean isForce = noti.isForce;
        try {
            NXLog.debug("NXGcmNoti : Unity sendMessage");
            UnityPlayer.UnitySendMessage("NPAccount", "OnReceiveNotification", noti.metaString);
        }
        catch (java.lang.UnsatisfiedLinkError e) {
            e.printStackTrace();
            // Skipping here when isForce is set avoids posting twice, since the forced branch
            // below posts it anyway.
            if (!isForce)
                sendNotification(this, noti, extra, true);
        }
        catch (Exception e) {
            e.printStackTrace();
            if (!isForce)
                sendNotification(this, noti, extra, true);
        }

        if (isForce) {
            sendNotification(this, noti, extra, true);
        }
    }

    public static void onLocalPush(Context context, Bundle bundle)
    {
        NXLog.debug("NXGcmNoti : Unity onLocalPush");
        NXNotification msg = new NXNotification(context, bundle);
        // Local pushes go to Unity only while the app is in the foreground; otherwise they become
        // a system notification, with the last argument false, unlike the remote path.
        if (isRunningForeground(context))
        {
            NXLog.debug("NXGcmNoti : Unity sendMessage");
            UnityPlayer.UnitySendMessage("NPAccount", "OnReceiveNotification", msg.metaString);
        }
        else
            sendNotification(context, msg, bundle, false);
    }

}
