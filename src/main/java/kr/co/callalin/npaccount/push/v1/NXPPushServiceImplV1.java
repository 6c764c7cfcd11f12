/*
 * Implements the push service for the first API version. Registration wraps the push key in
 * NXToyRegisterPushRequest, posts it through the shared request postman, and forwards the
 * asynchronous result to the caller's listener. The click and receive handlers only log the bundle
 * and take no other action.
 */
package kr.co.callalin.npaccount.push.v1;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.push.NXPPushLog;
import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.request.v1.NXToyRegisterPushRequest;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPushServiceImplV1 implements NXPPushService {
    @Override
    public void registerPush(@NonNull Context context, String pushKey, final NPListener listener) {
        NXPPushLog.d("registerPush pushKey:" + pushKey);

        // The request is sent asynchronously, so registerPush returns before the result arrives.
        NXToyRegisterPushRequest registerPushRequest = new NXToyRegisterPushRequest(pushKey);
        NXToyRequestPostman.getInstance().postRequest(registerPushRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                NXPPushLog.d(result.toString());
                // The result is forwarded unchanged after logging. The listener is dereferenced
                // directly here, so callers of registerPush must supply one.
                listener.onResult(result);
            }
        });
    }

    @Override
    public void handlePushClickEvent(Context context, Bundle bundle) {
        // Clicks are only logged in this version, and nothing is reported back.
        NXPPushLog.d("v1 PushServiceImplV1 pushClickEvent  bundle: " + bundle);
    }

    @Override
    public void handlePushReceiveEvent(Context context, Bundle bundle, boolean bForeground) {
        // Received pushes are only logged, together with the foreground flag.
        NXPPushLog.d("v1 PushServiceImplV1 pushReceiveEvent, " + bForeground + " , bundle:" + bundle);
    }
}
