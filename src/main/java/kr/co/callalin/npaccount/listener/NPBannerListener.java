/*
 * Callbacks a banner uses to report a failure, a dismissal or a click.
 */
package kr.co.callalin.npaccount.listener;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Events of a promotion banner.
 */
public interface NPBannerListener {
    void onFailed(NXToyResult result);

    void onDismissBanner();

    void onBannerClick(Activity activity, String landInfo);
}
