package kr.co.callalin.npaccount.push.interfaces;

import android.content.Context;

import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Reads and writes the user's push receive policies for one push version.
 */
public interface NXPPushSetting {
    void getPolicy(Context context, NPListener listener);

    /**
     * The whole policy set goes in one call, together with the push key.
     */
    void setPolicy(Context context, NXPPushPolicies policies, String pushKey, NPListener listener);
}
