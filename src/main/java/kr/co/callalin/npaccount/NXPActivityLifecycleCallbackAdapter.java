/*
 * Gives empty bodies to all seven Application.ActivityLifecycleCallbacks methods. A subclass
 * registered with an Application then overrides only the events it reacts to and inherits no-ops
 * for the rest.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * An ActivityLifecycleCallbacks that does nothing, so an observer overrides only the events it
 * needs.
 */
public class NXPActivityLifecycleCallbackAdapter implements Application.ActivityLifecycleCallbacks {
    /**
     * Each override here has an empty body, so a subclass that calls super gets no side effects
     * and may leave the call out.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
