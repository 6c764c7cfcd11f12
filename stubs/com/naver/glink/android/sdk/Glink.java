// Stand-in for the community widget SDK's com.naver.glink.android.sdk.Glink (a vendor aar no
// registry here serves). There is no widget to draw here: it keeps whether the widget is to show
// while the SDK is unloaded and the listener for its screenshot button, which a test presses with
// clickScreenshotButton.
package com.naver.glink.android.sdk;

import android.app.Activity;

public class Glink {
    public interface OnWidgetScreenshotClickListener {
        void onScreenshotClick();
    }

    private static boolean showWidgetWhenUnloadSdk;
    private static OnWidgetScreenshotClickListener screenshotClickListener;

    public static void showWidgetWhenUnloadSdk(Activity activity, boolean show) {
        showWidgetWhenUnloadSdk = show;
    }

    public static void setOnWidgetScreenshotClickListener(OnWidgetScreenshotClickListener listener) {
        screenshotClickListener = listener;
    }

    /** For tests: the user presses the widget's screenshot button. */
    public static void clickScreenshotButton() {
        if (screenshotClickListener != null) {
            screenshotClickListener.onScreenshotClick();
        }
    }
}
