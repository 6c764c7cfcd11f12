package kr.co.callalin.npaccount.push.interfaces;

/**
 * Makes the service, setting and menu of one push version.
 */
public interface NXPPushFactory {
    /**
     * The shown factories build a new object on every call.
     */
    NXPPushService createService();

    NXPPushSetting createSetting();

    NXPPushMenu createMenu();
}
