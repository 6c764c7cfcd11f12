package kr.co.callalin.npaccount.listener;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Events of the banner shown when the game ends; onExit when the user chooses to leave.
 */
public interface NPEndingBannerListener {
    void onFailed(NXToyResult result);

    void onDismissBanner();

    void onBannerClick(Activity activity, String landInfo);

    /**
     * Unlike NPBannerListener, this adds onExit, so implementations must handle four events.
     */
    void onExit(Activity activity);
}
