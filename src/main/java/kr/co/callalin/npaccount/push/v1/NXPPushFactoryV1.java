/*
 * Factory for push version 1: each create call returns a new V1 service, setting or menu. Swapping
 * this factory for the V2 one moves the whole push feature to the other version.
 */
package kr.co.callalin.npaccount.push.v1;

import kr.co.callalin.npaccount.push.interfaces.NXPPushFactory;
import kr.co.callalin.npaccount.push.interfaces.NXPPushMenu;
import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;

/**
 * Push version 1: registerPush, onPush and offPush of the SDK's API.
 */
public class NXPPushFactoryV1 implements NXPPushFactory {
    @Override
    public NXPPushService createService() {
        // Each call returns a new instance; the factory keeps no state.
        return new NXPPushServiceImplV1();
    }

    @Override
    public NXPPushSetting createSetting() {
        return new NXPPushSettingImplV1();
    }

    @Override
    public NXPPushMenu createMenu() {
        return new NXPPushMenuImplV1();
    }
}
