package kr.co.callalin.npaccount.push.interfaces;

import android.app.Activity;

import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Shows the push settings screen of one push version.
 */
public interface NXPPushMenu {
    /**
     * The setting comes from the caller rather than being created by the menu.
     */
    void showMenu(Activity activity, NXPPushSetting pushSetting, NXPPushMenuOption option, NPListener listener);
}
