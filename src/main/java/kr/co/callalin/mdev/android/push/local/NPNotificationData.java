package kr.co.callalin.mdev.android.push.local;

import android.os.Bundle;

/**
 * A local notification the game asks for (dispatchLocalPush, read from the engine's JSON): its
 * title, message, meta JSON handed back to the game, msgType group, and the seconds to wait before
 * it is shown (0 shows it at once).
 */
public class NPNotificationData {
    public String title;
    public String message;
    public String meta;
    public int msgType;
    /**
     * Seconds before showing; used only by dispatch and not put in the bundle.
     */
    public long delay;

    /**
     * The extras the push services read (NXPBaseFcmMessagingService.NXNotification), marked as a
     * local push so the text is read from "message".
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Every value is stored as a string, this flag and msgType too.
        bundle.putString("isLocalPush", "true");
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("meta", meta);
        bundle.putString("msgType", String.valueOf(msgType));
        return bundle;
    }
}
