package kr.co.callalin.npaccount.push.interfaces;

import android.content.Context;
import android.os.Bundle;

import kr.co.callalin.toy.listener.NPListener;

/**
 * Token registration (the listener gets the server's answer) and the receive and click events of
 * one push version.
 */
public interface NXPPushService {
    /**
     * pushKey is the token being registered; the listener receives the push server's answer.
     */
    void registerPush(Context context, String pushKey, NPListener listener);

    void handlePushClickEvent(Context context, Bundle bundle);

    void handlePushReceiveEvent(Context context, Bundle bundle, boolean isForeground);
}
