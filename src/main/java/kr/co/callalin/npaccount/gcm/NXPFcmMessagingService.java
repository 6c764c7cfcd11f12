/*
 * Routes pushes to a Unity game object. The base class is built with isEngine true, so foreground
 * messages reach notify, which forwards the meta JSON string to the "NPAccount" object's
 * OnReceiveNotification method.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.callalin.core.log.NXLog;
import com.unity3d.player.UnityPlayer;

public class NXPFcmMessagingService extends NXPBaseFcmMessagingService {

    public NXPFcmMessagingService() {
        super("NXPFcmMessagingService", true);
        NXLog.debug("NXFcmNoti : NXPFcmMessagingService");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        NXLog.debug("NXFcmNoti : " + "Unity onMessageReceived");
    }

    @Override
    protected void notify(NXNotification nx, Bundle bundle) {
        NXLog.debug("NXFcmNoti : " + "Unity sendNotification");

        boolean isForce = nx.isForce;
        try {
            NXLog.debug("NXFcmNoti : " + "Unity sendMessage");
            UnityPlayer.UnitySendMessage("NPAccount", "OnReceiveNotification", nx.metaString);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            // When the native Unity call fails, a system notification is posted instead, unless
            // the message is forced, because forced messages get one below anyway.
            if (!isForce) {
                sendNotification(this, nx, bundle, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!isForce) {
                sendNotification(this, nx, bundle, true);
            }
        }

        // Forced messages are always shown as a notification in addition to being sent to Unity.
        if (isForce) {
            sendNotification(this, nx, bundle, true);
        }
    }

    public static void onLocalPush(Context context, Bundle bundle) {
        NXLog.debug("NXFcmNoti : " + "Unity onLocalPush");
        NXNotification nx = new NXNotification(context, bundle);

        // Local pushes go to Unity in the foreground; otherwise they become notifications without
        // a click extra.
        boolean isRunningForeground = isRunningForeground(context);
        if (isRunningForeground) {
            NXLog.debug("NXFcmNoti : " + "Unity sendMessage");
            UnityPlayer.UnitySendMessage("NPAccount", "OnReceiveNotification", nx.metaString);
        } else {
            sendNotification(context, nx, bundle, false);
        }
    }
}
