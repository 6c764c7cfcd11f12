/*
 * Robolectric tests that hand the FCM messaging service a hand-built RemoteMessage while the
 * screen is off. They then read back two things: the notifications held by the shadow
 * NotificationManager, and the acknowledgements recorded by the stub server.
 * StubServerTestSupport.startServerAndSdk must run before any service is built, since the server
 * state read later comes from it. The first test polls the server's ack list because the
 * acknowledgement arrives after onMessageReceived returns. The second resets the static
 * NOTIFICATION_ID before each of two service instances and checks that both titles stay shown.
 */
package kr.co.callalin.npaccount.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;

import com.callalin.stubserver.PushRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NXPFcmMessagingServiceTest {

    @Test
    public void aPushInTheBackgroundIsShownAndAcknowledged() throws Exception {
        StubServer server = StubServerTestSupport.startServerAndSdk();
        Context context = RuntimeEnvironment.getApplication();
        // A non-interactive screen makes the push arrive in the background, the case the test name
        // describes.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

        NXPFcmMessagingService service = Robolectric.buildService(NXPFcmMessagingService.class).create().get();
        service.onMessageReceived(push("Event", "Double rewards today", "7"));
        // The loop below keeps calling isEmpty on this same list object from the server's push
        // state, so it sees acks added after this line.
        List<String> acks = server.state().area(PushRoutes.PushState.class).acks;
        // Polls at most 1000 times with a 10 ms sleep each (about ten seconds), idling the main
        // looper each pass so posted work runs, and stops at the first ack; if none comes,
        // acks.get(0) below throws.
        for (int i = 0; i < 1000 && acks.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Event", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Double rewards today", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The expected ack joins the pushId and google.message_id built by push(..., "7"):
        // "push-7" and "message-7" with a colon between.
        assertEquals("push-7:message-7", acks.get(0));
    }

    /** A push message with the fields the push server sends; n numbers its push and message ids. */
    private static RemoteMessage push(String title, String body, String n) {
        // Each key becomes a data field of the message; n is appended to both ids, so n "8" gives
        // pushId "push-8" and google.message_id "message-8", keeping pushes from different calls
        // distinct.
        Bundle extras = new Bundle();
        extras.putString("senderNPSN", "1000000000001");
        extras.putString("title", title);
        extras.putString("body", body);
        extras.putString("meta", "{}");
        extras.putString("msgType", "0");
        extras.putString("pushId", "push-" + n);
        extras.putString("google.message_id", "message-" + n);
        return new RemoteMessage(extras);
    }

    // Guards a push after a restart replacing a notification of the last run still shown.
    @Test
    public void aPushAfterARestartLeavesTheEarlierNotificationShown() throws Exception {
        StubServerTestSupport.startServerAndSdk();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

        // Each push comes to a new process, where the counter starts again.
        NXPBaseFcmMessagingService.NOTIFICATION_ID = NXPBaseFcmMessagingService.NOTIFICATION_GROUP_SUMMARY_ID + 1;
        Robolectric.buildService(NXPFcmMessagingService.class).create().get().onMessageReceived(push("Event", "Double rewards today", "7"));
        NXPBaseFcmMessagingService.NOTIFICATION_ID = NXPBaseFcmMessagingService.NOTIFICATION_GROUP_SUMMARY_ID + 1;
        Robolectric.buildService(NXPFcmMessagingService.class).create().get().onMessageReceived(push("Sale", "Sale today", "8"));
        // A single idle runs the work posted by both services before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> titles = new ArrayList<>();
        for (Notification shown : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // String.valueOf turns a missing title into "null" instead of throwing, and the
            // assertion message prints the whole title list on failure.
            titles.add(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        assertTrue(titles.toString(), titles.contains("Event") && titles.contains("Sale"));
    }
}
