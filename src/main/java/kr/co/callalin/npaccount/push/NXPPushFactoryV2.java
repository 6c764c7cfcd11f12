/*
 * Factory for push version 2: each create call returns a new V2 service, setting or menu. Callers
 * pick the push version once, by choosing the factory, and get matching parts from it.
 */
package kr.co.callalin.npaccount.push;

import kr.co.callalin.npaccount.push.interfaces.NXPPushFactory;
import kr.co.callalin.npaccount.push.interfaces.NXPPushMenu;
import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;

/**
 * Push version 2: the push server's token, policy, ack and click endpoints.
 */
public class NXPPushFactoryV2 implements NXPPushFactory {
    @Override
    public NXPPushService createService() {
        // Each call returns a fresh instance; the factory caches and shares nothing between calls.
        return new NXPPushServiceImplV2();
    }

    @Override
    public NXPPushSetting createSetting() {
        return new NXPPushSettingImplV2();
    }

    @Override
    public NXPPushMenu createMenu() {
        return new NXPPushMenuImplV2();
    }
}
