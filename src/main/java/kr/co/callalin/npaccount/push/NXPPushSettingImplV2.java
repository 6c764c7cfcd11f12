/*
 * Fetches push-notification policies from the server, turns them into an NXPPushPolicies object,
 * and posts changed policies back. It keeps the last known ad and night enable flags in static
 * fields that every instance shares. getPolicy sorts the push section's entries into ad and night
 * policies by key, adds every kind entry as a game policy, caches the flags and then reports to
 * the listener. setPolicy makes sure the ad flag is cached, calling getPolicy first when it is
 * null. It then validates the ad/night rule on the main thread, builds two key-to-flag maps and
 * posts them; only a successful post updates the cache.
 */
package kr.co.callalin.npaccount.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import kr.co.callalin.npaccount.push.request.v2.NXToyGetPolicyRequest;
import kr.co.callalin.npaccount.push.request.v2.NXToyPostPolicyRequest;
import kr.co.callalin.npaccount.push.result.v2.NXToyGetPolicyResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPushSettingImplV2 implements NXPPushSetting {
    public static final String RESPONSE_POLICIES = "policies";
    public static final String RESPONSE_NAME = "name";
    public static final String RESPONSE_PUSH = "push";
    public static final String RESPONSE_ENABLE = "enable";
    public static final String RESPONSE_KIND = "kind";
    /**
     * Keys inside the push section's policy map that mark the ad and night policies; getPolicy
     * builds a policy for any other key in that map but keeps none of them.
     */
    public static final String KEY_AD_PUSH_POLICY = "1";
    public static final String KEY_NIGHT_PUSH_POLICY = "2";

    /**
     * Null means no policy has been loaded or saved yet in this process; setPolicy checks
     * adPushEnabled for null to decide whether it must fetch first.
     */
    private static Boolean adPushEnabled = null;
    private static Boolean nightPushEnabled = null;

    @Override
    public void getPolicy(Context context, final NPListener listener){
        NXToyGetPolicyRequest getPolicyRequest = new NXToyGetPolicyRequest();

        NXToyRequestPostman.getInstance().postRequest(getPolicyRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Any non-success code is wrapped with the server's code, text and detail and
                // tagged GetPushPolicy, and the cache is left as it was.
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    NXPPushLog.d("get policy failed. errorCode:"+result.errorCode +" , message:"+result.errorText);


                    NXToyGetPushPolicyResult getPushPolicyResult_fail = new NXToyGetPushPolicyResult(result.errorCode, result.errorText, result.errorDetail);
                    getPushPolicyResult_fail.requestTag = NXToyRequestTag.GetPushPolicy.getValue();
                    if(listener != null){
                        listener.onResult(getPushPolicyResult_fail);
                    }

                }else{
                    NXPPushPolicies pushPolicies = new NXPPushPolicies();
                    // The success result is cast to the v2 result type produced by the get
                    // request, so the push and kind sections can be read.
                    NXToyGetPolicyResult policyResult = (NXToyGetPolicyResult)result;
                    NXToyGetPolicyResult.Push push = policyResult.push;
                    if(push != null && push.policies != null){

                        // For example, key "1" becomes the ad policy and key "2" the night policy.
                        for(String key : push.policies.keySet()){
                            NXToyGetPolicyResult.PoliciesAgreeStatement agree = push.policies.get(key);
                            Boolean isEnable = agree.enable;
                            String pushName = agree.name;

                            NXPPushPolicy pushPolicy = new NXPPushPolicy(key, isEnable, pushName);

                            switch (key) {
                                case KEY_AD_PUSH_POLICY:
                                    pushPolicies.setAdPolicy(pushPolicy);
                                    break;
                                case KEY_NIGHT_PUSH_POLICY:
                                    pushPolicies.setNightPolicy(pushPolicy);
                                    break;
                            }
                        }

                    }
                    NXToyGetPolicyResult.Kind kind = policyResult.kind;

                    if(kind != null && kind.policies != null){

                        // Every kind entry becomes a game policy whatever its key; none of them
                        // touch the cached flags.
                        for(String key : kind.policies.keySet()){
                            NXToyGetPolicyResult.PoliciesAgreeStatement agree = kind.policies.get(key);
                            Boolean isEnable = agree.enable;
                            String pushName = agree.name;

                            NXPPushPolicy pushPolicy = new NXPPushPolicy(key, isEnable, pushName);
                            pushPolicies.putGamePolicy(pushPolicy);

                        }
                    }

                    // A success result is built even when both sections are absent, in which case
                    // it carries an empty NXPPushPolicies.
                    NXToyGetPushPolicyResult getPushPolicyResult = new NXToyGetPushPolicyResult(NXToyErrorCode.SUCCESS.getCode(),"success");
                    getPushPolicyResult.requestTag = NXToyRequestTag.GetPushPolicy.getValue();
                    getPushPolicyResult.result.policies = pushPolicies;

                    // Caching comes before the listener call, so a setPolicy started from that
                    // listener already sees the fresh ad flag.
                    cachePushPolicies(pushPolicies);
                    if(listener != null){
                        listener.onResult(getPushPolicyResult);
                    }

                }
            }
        });
    }

    @Override
    public void setPolicy(Context context, @NonNull final NXPPushPolicies policies, String pushKey, final NPListener listener){


        // The work is wrapped in a Runnable so it can run either at once or after the policy fetch
        // below, on the main thread in both cases.
        final Runnable setPolicyRunnable = new Runnable() {
            @Override
            public void run() {
                // Validation runs first because it can switch the night policy off inside the
                // caller's object, and the maps built next must reflect that change.
                NXToyResult errorResult = validatePolicies(policies);
                if(errorResult != null){
                    if(listener != null){
                        listener.onResult(errorResult);
                    }
                }else{
                    final Map toyPolicies = makeToyPolicyParams(policies);
                    final Map gamePolicies = makeGamePolicyParams(policies);

                    NXToyPostPolicyRequest postPolicyRequest = new NXToyPostPolicyRequest(toyPolicies, gamePolicies);



                    NXToyRequestPostman.getInstance().postRequest(postPolicyRequest, new NXToyRequestListener() {
                        @Override
                        public void onComplete(NXToyResult result) {

                            // The tag is overwritten to SetPushPolicy on every outcome; the
                            // policies that are cached are the ones that were sent, including any
                            // change made by validation.
                            result.requestTag = NXToyRequestTag.SetPushPolicy.getValue();
                            if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                                cachePushPolicies(policies);
                            }
                            if(listener != null){
                                listener.onResult(result);
                            }
                        }
                    });

                }
            }
        };

        // Without a cached ad flag, the server state is fetched first. The runnable runs whether
        // that fetch succeeds or fails; after a failure adPushEnabled stays null and validation
        // takes the stricter else-branch.
        if(adPushEnabled == null){
            getPolicy(context, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(setPolicyRunnable);
                }
            });

        }else{
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(setPolicyRunnable);
        }
    }

    /**
     * Returns null when the policies may be posted, or an error result tagged SetPushPolicy. If
     * the cached ad flag is true and the caller turns ad off, night is forced off instead of being
     * rejected. Otherwise an enabled night policy with a missing or disabled ad policy is a
     * PushSettingNightPushViolation. Example: cache ad=false, request ad=off, night=on gives an
     * error; cache ad=true with the same request turns night off and proceeds.
     */
    private NXToyResult validatePolicies(NXPPushPolicies policies){
        NXToyResult result = null;

        NXPPushPolicy adPolicy = policies.getAdPolicy();
        NXPPushPolicy nightPolicy = policies.getNightPolicy();

        if(adPushEnabled != null && adPushEnabled){
            if(adPolicy != null && !adPolicy.isEnabled()){
                policies.setEnableNightPolicy(false);
            }
        }else{
            if(isEmptyOrDisabled(adPolicy) && isEnabledPolicy(nightPolicy)){
                NXPPushErrorCode pushSettingNightPushViolation = NXPPushErrorCode.PushSettingNightPushViolation;
                result = new NXToyResult(pushSettingNightPushViolation.getValue(), pushSettingNightPushViolation.getMessage(), pushSettingNightPushViolation.getMessage(), NXToyRequestTag.SetPushPolicy.getValue());
            }
        }

        return result;
    }


    /**
     * Null counts as disabled here, so a missing ad policy behaves like one turned off.
     */
    private boolean isEmptyOrDisabled(NXPPushPolicy policy){
        return policy == null || !policy.isEnabled();
    }

    private boolean isEnabledPolicy(NXPPushPolicy policy){
        return policy != null && policy.isEnabled();
    }


    /**
     * Only flags whose policy is present are overwritten; a null argument or a missing policy
     * keeps the earlier value.
     */
    private void cachePushPolicies(NXPPushPolicies pushPolicies){
        if(pushPolicies != null){
            NXPPushPolicy adPolicy = pushPolicies.getAdPolicy();
            if(adPolicy != null){
                adPushEnabled = adPolicy.isEnabled();
            }

            NXPPushPolicy nightPolicy = pushPolicies.getNightPolicy();
            if(nightPolicy != null){
                nightPushEnabled = nightPolicy.isEnabled();
            }

            NXLog.debug("[cache Info] adPushEnabled:"+adPushEnabled +"  nightPushEnabled:"+nightPushEnabled);
        }
    }


    /**
     * Maps each present ad or night policy's key to its enabled flag, e.g. ad "1" on and night "2"
     * off give {"1": true, "2": false}; a missing policy is simply left out.
     */
    private Map makeToyPolicyParams(NXPPushPolicies policies){
        Map<String, Object> toyPolicies = new HashMap<>();

        NXPPushPolicy adPolicy = policies.getAdPolicy();
        NXPPushPolicy nightPolicy = policies.getNightPolicy();

        NXPPushLog.d("========  toyPush setting info ======");

        if(adPolicy != null) {
            NXPPushLog.d("adPolicy index:" + adPolicy.getKey() + "  , isEnabled:" + adPolicy.isEnabled());
            toyPolicies.put(adPolicy.getKey(), adPolicy.isEnabled());
        }
        if(nightPolicy != null){
            NXPPushLog.d("nightPolicy index:" + nightPolicy.getKey() + "  , isEnabled:" + nightPolicy.isEnabled());
            toyPolicies.put(nightPolicy.getKey(), nightPolicy.isEnabled());
        }
        return toyPolicies;
    }

    /**
     * One entry per game policy keyed by its key; if two policies share a key, the later one in
     * list order wins.
     */
    private Map makeGamePolicyParams(NXPPushPolicies pushPolicies){
        Map<String, Object> gamePolicies = new HashMap<>();
        List<NXPPushPolicy> pushPolicyList = pushPolicies.getGamePolicyList();
        NXPPushLog.d("========  gamePush setting info ======");

        for(NXPPushPolicy policy : pushPolicyList){
            NXPPushLog.d("policy index:" + policy.getKey() + "  , isEnabled:" + policy.isEnabled());
            gamePolicies.put(policy.getKey(), policy.isEnabled());
        }
        return gamePolicies;
    }
}
