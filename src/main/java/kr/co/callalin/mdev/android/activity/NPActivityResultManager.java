/*
 * Routes activity results to one-shot callbacks keyed by request code. A caller registers a
 * callback before starting an activity, and the host forwards onActivityResult here. The matching
 * callback runs once and is then removed. The singleton uses double-checked locking on a volatile
 * field, and disposeOfInstance drops it, so the next getInstance starts with an empty map.
 */
package kr.co.callalin.mdev.android.activity;

import android.content.Intent;

import com.callalin.core.log.NXLog;

import java.util.HashMap;
import java.util.Map;

public class NPActivityResultManager {

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static volatile NPActivityResultManager instance = null;
    private Map<Integer, ActivityResultCallback> activityResultCallbacks = new HashMap<>();

    private NPActivityResultManager() {}

    public static NPActivityResultManager getInstance() {
        if (instance == null) {
            synchronized (NPActivityResultManager.class) {
                if (instance == null) {
                    instance = new NPActivityResultManager();
                }
            }
        }
        return instance;
    }

    public static void disposeOfInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public void registerActivityResultCallback(int requestCode, ActivityResultCallback callback) {
        // Registering a code that is already present replaces the earlier callback.
        activityResultCallbacks.put(requestCode, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultCallback callback = activityResultCallbacks.get(requestCode);

        NXLog.debug("onActivityResult requestCode :" + requestCode + "  callback :" + callback);

        // Results for unregistered codes are only logged and dropped.
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
            activityResultCallbacks.remove(requestCode);
        }
    }
}
