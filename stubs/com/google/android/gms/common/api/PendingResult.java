// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult
// (play-services-basement, Google Maven only). The stand-in services answer at once; the callback
// gets the answer on the main looper, as Play services delivers it.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
