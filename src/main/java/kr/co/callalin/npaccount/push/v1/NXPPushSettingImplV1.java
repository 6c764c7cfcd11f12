/*
 * Applies push consent for the first API version by turning the ad policy's enabled flag into an
 * on or off server request. Each request runs asynchronously through the shared postman. On
 * success the callback records the new consent value in common preferences and sets the result's
 * status to the new state. On failure it leaves the preference unchanged and sets the status to
 * the previous state. getPolicy does nothing in this version.
 */
package kr.co.callalin.npaccount.push.v1;

import android.content.Context;
import android.support.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.push.NXPPushLog;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.push.NXPPushPolicy;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import kr.co.callalin.npaccount.push.request.v1.NXToyOffPushRequest;
import kr.co.callalin.npaccount.push.request.v1.NXToyOnPushRequest;
import kr.co.callalin.npaccount.push.result.v1.NXToyOffPushResult;
import kr.co.callalin.npaccount.push.result.v1.NXToyOnPushResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPushSettingImplV1 implements NXPPushSetting {
    /**
     * These values are stored in preferences through setPushAgree: 0 after a successful off
     * request and 1 after a successful on request.
     */
    public static final int PUSH_DISAGREE = 0;
    public static final int PUSH_AGREE = 1;

    @Override
    public void getPolicy(Context context, NPListener resultListener) {
        // The method returns without calling resultListener, so callers get no callback for policy
        // reads in this version.
        return;
    }

    @Override
    public void setPolicy(Context context, @NonNull NXPPushPolicies policies, String pushKey, final NPListener listener) {
        NXPPushLog.d("setPolicy, policies:" + policies + " , pushKey:" + pushKey);

        // Only the ad policy is consulted. It is dereferenced without a check, so policies must
        // contain one.
        NXPPushPolicy policy = policies.getAdPolicy();
        int agreePush = NXPPushSettingImplV1.PUSH_DISAGREE;

        // For example, an enabled policy gives PUSH_AGREE (1) and sends the on request, while a
        // disabled one stays at PUSH_DISAGREE (0) and sends the off request.
        if (policy.isEnabled()) {
            agreePush = NXPPushSettingImplV1.PUSH_AGREE;
        }

        if (agreePush == NXPPushSettingImplV1.PUSH_DISAGREE) {
            sendOffPushRequest(context, pushKey, listener);
        } else {
            sendOnPushRequest(context, pushKey, listener);
        }
    }

    private void sendOnPushRequest(Context context, String pushKey, final NPListener listener) {
        NXToyOnPushRequest onPushRequest = new NXToyOnPushRequest(pushKey);
        NXToyRequestPostman.getInstance().postRequest(onPushRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The cast relies on the postman delivering an NXToyOnPushResult for this request.
                // Any other type would throw ClassCastException inside the callback.
                NXToyOnPushResult nxToyResult = (NXToyOnPushResult) result;
                if (nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // Status reports the state after the call. Success means push is now on and
                    // the agreement is persisted. Failure reports "off", meaning consent was not
                    // turned on, and the stored preference is left untouched.
                    nxToyResult.result.status = "on";
                    NXToyCommonPreferenceController.getInstance().setPushAgree(NXPPushSettingImplV1.PUSH_AGREE);
                } else {
                    nxToyResult.result.status = "off";
                }
                if (listener != null) {
                    listener.onResult(nxToyResult);
                }
            }
        });
    }

    private void sendOffPushRequest(Context context, String pushKey, final NPListener listener) {
        NXToyOffPushRequest offPushRequest = new NXToyOffPushRequest(pushKey);
        NXToyRequestPostman.getInstance().postRequest(offPushRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The cast relies on the postman delivering an NXToyOffPushResult for this
                // request.
                NXToyOffPushResult nxToyResult = (NXToyOffPushResult) result;
                if (nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // This mirrors the on path. Success reports "off" and persists disagreement,
                    // while failure reports "on" because consent remains in place.
                    nxToyResult.result.status = "off";
                    NXToyCommonPreferenceController.getInstance().setPushAgree(NXPPushSettingImplV1.PUSH_DISAGREE);
                } else {
                    nxToyResult.result.status = "on";
                }
                if (listener != null) {
                    listener.onResult(nxToyResult);
                }
            }
        });
    }
}
