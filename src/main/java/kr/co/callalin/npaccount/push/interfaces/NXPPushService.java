package kr.co.callalin.npaccount.push.interfaces;

import android.content.Context;
import android.os.Bundle;

/**
 * Token registration and the receive and click events of one push version.
 */
public interface NXPPushService {
    void registerPush(Context context, String pushKey);

    void handlePushClickEvent(Context context, Bundle bundle);

    void handlePushReceiveEvent(Context context, Bundle bundle, boolean isForeground);
}
