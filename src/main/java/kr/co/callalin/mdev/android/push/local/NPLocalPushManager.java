package kr.co.callalin.mdev.android.push.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kr.co.callalin.npaccount.gcm.NXGcmIntentService;
import kr.co.callalin.npaccount.gcm.NXPFcmMessagingService;
import kr.co.callalin.npaccount.push.NXPPush;

/**
 * Shows a local notification now, or after its delay through an alarm that NPLocalPushReceiver
 * gets; either way it reaches the push service of the configured push version (onLocalPush), which
 * hands it to the game in the foreground and shows it otherwise.
 */
public class NPLocalPushManager {

    /**
     * Starts from the clock, cut to an int, so codes differ between process starts; the counter
     * wraps on overflow.
     */
    private static int requestCode = (int) System.currentTimeMillis();

    public static void dispatch(Context context, NPNotificationData data) {
        Bundle bundle = data.toBundle();
        // Zero or a negative delay shows the notification at once, on the caller's thread.
        if (data.delay <= 0) {
            deliver(context, bundle);
            return;
        }
        Intent intent = new Intent(context, NPLocalPushReceiver.class);
        intent.putExtras(bundle);
        // A new request code per alarm, so FLAG_UPDATE_CURRENT does not overwrite an alarm that is
        // still pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // delay is in seconds: 30 sets the alarm 30000 ms from now; set may be delivered later
        // than that.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + data.delay * 1000L, pendingIntent);
    }

    static void deliver(Context context, Bundle bundle) {
        // The alarm can arrive in a fresh process where the push module was never initialized.
        if (!NXPPush.isIsInitialized()) {
            NXPPush.initialize(context);
        }
        if (NXPPush.getPushServiceVersion() == NXPPush.VERSION1) {
            NXGcmIntentService.onLocalPush(context, bundle);
        } else {
            NXPFcmMessagingService.onLocalPush(context, bundle);
        }
    }
}
