/*
 * Shows a large spinner overlay on an activity and makes its window ignore touches until
 * dismissed. Both show and dismiss post their work to the main looper, so they can be called from
 * any thread and run in call order. The three static fields hold a single overlay shared by all
 * callers. show builds it on the first call and reuses it afterwards, even when given a different
 * activity. dismiss removes it and resets the fields, so the next show builds a fresh overlay on
 * the activity it receives.
 */
package com.callalin.platform.store.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingProgressBar {

    private static Window window;
    private static ProgressBar progressbar;
    private static RelativeLayout progressLayout;

    public static void show(final Activity activity) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // When the activity is null, createProgressBar returns null, and this run returns
                // before touching window, which would still be null.
                if (progressbar == null) {
                    synchronized (LoadingProgressBar.class) {
                        if (progressbar == null) {
                            progressbar = createProgressBar(activity);
                            if (progressbar == null) {
                                return;
                            }
                        }
                    }
                }
                // FLAG_NOT_TOUCHABLE blocks input to the whole window while the spinner is up;
                // only dismiss clears it.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressbar.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void dismiss() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressbar != null) {
                    progressbar.setVisibility(View.GONE);
                    // The spinner is removed from its layout first, then the layout is removed
                    // from the content view it was added to.
                    progressLayout.removeView(progressbar);
                    ((ViewManager) (progressLayout.getParent())).removeView(progressLayout);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // Resetting all three fields makes the next show go through createProgressBar
                    // again.
                    window = null;
                    progressbar = null;
                    progressLayout = null;
                }
            }
        });
    }

    private static ProgressBar createProgressBar(Activity activity) {
        ProgressBar progressbar = null;
        if (activity != null) {
            progressbar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
            progressbar.setIndeterminate(false);
            progressLayout = new RelativeLayout(activity);
            progressLayout.setGravity(Gravity.CENTER);
            progressLayout.addView(progressbar);
            // MATCH_PARENT in both directions makes the layout cover the content area, and CENTER
            // gravity puts the spinner in its middle.
            ViewGroup.LayoutParams progressViewLayoutParam
                    = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            activity.addContentView(progressLayout, progressViewLayoutParam);
            // The window is captured only here, so it always belongs to the activity that created
            // the current overlay.
            window = activity.getWindow();
        }
        return progressbar;
    }
}
