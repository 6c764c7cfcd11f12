package com.callalin.mpub.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine starts NXAds and tracks events by name; each goes to Adjust under the event token of
 * the key bundle with the engine's user id, a non-repeatable event once per install, a repeatable
 * one every time, a purchase with its revenue. The install referrer is handed on to Adjust once.
 */
@RunWith(RobolectricTestRunner.class)
public class NXAdsUnityPluginTest {

    @Test
    public void nonRepeatableEventIsTrackedOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onCreate runs with this activity set as the engine's current one.
        UnityPlayer.currentActivity = activity;
        // Adjust's tracked events are static, so they are cleared here; otherwise earlier tests'
        // events would be counted.
        Adjust.reset();

        NXAdsUnityPlugin.onCreate();
        NXAdsUnityPlugin.setUserId("2003-npsn");
        NXAdsUnityPlugin.trackingEvent("tutorial_complete");
        NXAdsUnityPlugin.trackingEvent("tutorial_complete");
        NXAdsUnityPlugin.trackingEvent("level_up");
        NXAdsUnityPlugin.trackingEvent("level_up");

        List<String> tokens = new ArrayList<>();
        for (AdjustEvent event : Adjust.getTrackedEvents()) {
            tokens.add(event.getEventToken());
        }
        // onCreate itself tracks "da3open" first. The second tutorial_complete is dropped and both
        // level_ups are kept.
        assertEquals(List.of("da3open", "da3tutorial", "da3levelup", "da3levelup"), tokens);
        // Index 1 is the tutorial event, which is tracked after setUserId.
        assertEquals("2003-npsn", Adjust.getTrackedEvents().get(1).getCallbackParameters().get("uid"));
    }

    @Test
    public void purchaseIsTrackedWithItsRevenue() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Adjust.reset();

        NXAdsUnityPlugin.onCreate();
        NXAdsUnityPlugin.trackingPurchase("gem_100", 1.99, "USD");

        // Index 0 is the open event that onCreate tracks, so the purchase is at index 1.
        AdjustEvent purchase = Adjust.getTrackedEvents().get(1);
        assertEquals("da3purchase", purchase.getEventToken());
        // A delta of 0.0 means the revenue must be exactly the amount passed in.
        assertEquals(1.99, purchase.getRevenue(), 0.0);
        assertEquals("USD", purchase.getCurrency());
    }

    @Test
    public void userIdSetBeforeStartIsKept() {
        // A user id the game sets before onCreate is not replaced by the device's ANDROID_ID.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Adjust.reset();

        NXAdsUnityPlugin.setUserId("2003-early");
        NXAdsUnityPlugin.onCreate();

        assertEquals("2003-early", Adjust.getTrackedEvents().get(0).getCallbackParameters().get("uid"));
    }

    @Test
    public void installReferrerIsHandedOnOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Adjust.reset();
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store");

        new InstallReferrer().onReceive(activity, intent);
        // The same intent is sent again with another referrer, and the second receipt must not
        // replace the first.
        intent.putExtra("referrer", "utm_source=again");
        new InstallReferrer().onReceive(activity, intent);

        assertEquals("utm_source=store", Adjust.getReferrer());
    }
}
