package kr.co.callalin.mdev.android.view.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Swallows repeated clicks: a click that comes within the delay time of the last one handled is
 * dropped; the others go to onSwallowClick.
 */
public class NXClickListener implements View.OnClickListener {

    private static final long DEFAULT_CLICK_EVENT_DELAY_TIME = 500;

    private long clickEventDelayTime = DEFAULT_CLICK_EVENT_DELAY_TIME;
    private long lastClickTime;

    public void setClickEventDelayTime(long clickEventDelayTime) {
        this.clickEventDelayTime = clickEventDelayTime;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // A lastClickTime of 0 means no click yet, so the first click always passes.
        // elapsedRealtime counts from boot and doesn't jump when the wall clock is set.
        if (lastClickTime != 0 && now - lastClickTime < clickEventDelayTime) {
            return;
        }
        // Only handled clicks move the window; dropped ones don't extend it. E.g. with 500 ms, of
        // clicks at 0, 300 and 600 ms, the ones at 0 and 600 are handled.
        lastClickTime = now;
        onSwallowClick(view);
    }

    protected void onSwallowClick(View view) {
    }
}
