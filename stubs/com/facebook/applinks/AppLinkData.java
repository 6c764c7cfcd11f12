// Stand-in for the Facebook SDK's com.facebook.applinks.AppLinkData (facebook-android-sdk, aars this
// build can't use). Facebook keeps the link of the ad the app was installed from; on the stand-in
// device that is what a test or the start gave (setDeferredAppLink), else there is none. The
// handler is told the link, or null, on the main looper.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private static volatile Uri deferredTargetUri;

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    /** For tests and the start: the link the app was installed from (null for none). */
    public static void setDeferredAppLink(Uri targetUri) {
        deferredTargetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        final Uri targetUri = deferredTargetUri;
        // Answers on the main looper; the SDK calls back from a background thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                completionHandler.onDeferredAppLinkDataFetched(targetUri != null ? new AppLinkData(targetUri) : null);
            }
        });
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
