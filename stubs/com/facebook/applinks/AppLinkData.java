// Stand-in for the Facebook SDK's com.facebook.applinks.AppLinkData (facebook-android-sdk, aars this
// build can't use). The app was not installed from a Facebook ad on the stand-in device, so there is
// no deferred app link: the handler is told null on the main looper.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                completionHandler.onDeferredAppLinkDataFetched(null);
            }
        });
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
