/*
 * Coordinates the account's consent policies for push, SMS, email, phone number and funds
 * settlement, turning term agreements and server policy lists into policy requests and dialogs.
 * Public entry points post requests through NXToyRequestPostman, or hand off to NXPPush and to
 * version-specific policy implementations. Results come back through NPListener callbacks, often
 * after several chained asynchronous steps, rather than as return values. The policy API version
 * stored in common preferences picks the V1 or V2 path on each call, while the push service
 * version from NXPPush gates which push methods run. setAllEnabledPolicy is the broadest flow: it
 * fetches the V2 policy list, then applies push, email and phone number rules against the sign-up
 * terms and the displayed terms.
 */
package kr.co.callalin.npaccount.policy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyDeleteEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPolicyListRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidatePolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetSmsEnabledResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.policy.impl.NXPFundsSettlementPolicyImplV1;
import kr.co.callalin.npaccount.policy.impl.NXPFundsSettlementPolicyImplV2;
import kr.co.callalin.npaccount.policy.impl.NXPPhoneNumberPolicyImplV1;
import kr.co.callalin.npaccount.policy.impl.NXPPhoneNumberPolicyImplV2;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushErrorCode;
import kr.co.callalin.npaccount.push.NXPPushLog;
import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.etc.NPSettlementFundDialog;
import kr.co.callalin.toy.android.ui.etc.NPSettlementFundItemConfirmDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Holds no per-call state beyond the singleton reference. Each request builds its own listeners
 * and policy objects, so overlapping calls share no fields.
 */
public class NXPPolicyManager {

    /**
     * Marked volatile so a thread that sees a non-null instance also sees it fully constructed
     * under the double-checked locking below.
     */
    private static volatile NXPPolicyManager instance;
    /**
     * Uses double-checked locking. The unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static NXPPolicyManager getInstance(){
        if(instance == null){
            synchronized (NXPPolicyManager.class) {
                if(instance == null){
                    instance = new NXPPolicyManager();
                }
            }
        }
        return instance;
    }
    /**
     * The private constructor forces all access through getInstance. Internal calls such as
     * NXPPolicyManager.getInstance().putEmailPolicy therefore reach this same object.
     */
    private NXPPolicyManager(){}

    /**
     * Type strings passed to getPolicyListV1 to select the policy category; getSmsEnabled uses
     * TYPE_POLICY_TERMS.
     */
    public static final String TYPE_POLICY_TERMS = "terms";
    public static final String TYPE_POLICY_PURCHASE = "purchase";

    /**
     * Policy codes sent as the code argument of validatePolicy and matched against
     * NXToyPolicy.code and the validation result code. getSmsEnabled treats
     * CODE_POLICY_NONE_TARGET_USER returned from validation as SMS enabled, and uses
     * CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER to find the phone number collection policy.
     */
    public static final int CODE_POLICY_NONE = 2500;
    public static final int CODE_POLICY_NONE_TARGET_USER = 2501;
    public static final int CODE_POLICY_JAPAN_SETTLEMENT_FOUND_YEARS = 2502;
    public static final int CODE_POLICY_JAPAN_SETTLEMENT_FOUND_UNDER_AGE = 2503;
    public static final int CODE_POLICY_JAPAN_SETTLEMENT_FOUND_OVER_AGE = 2504;
    public static final int CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER = 2505;

    /**
     * Type codes compared with NXPPolicy.getType in setAllEnabledPolicy and set on email results.
     * Type 3, funds settlement, is not picked out by setAllEnabledPolicy; it goes through
     * showFundsSettlement instead.
     */
    public static final int CODE_POLICY_TYPE_PHONE_NUMBER = 1;
    public static final int CODE_POLICY_TYPE_EMAIL = 2;
    public static final int CODE_POLICY_TYPE_FUNDS_SETTLEMTNT = 3;
    public static final int CODE_POLICY_TYPE_AD_PUSH = 4;
    public static final int CODE_POLICY_TYPE_NIGHT_PUSH = 5;

    /**
     * Keys and values for the data map given to validatePolicy. The method key selects get, put or
     * delete: setPersonalInformationConsingenmentState sends put and getSmsEnabled sends get.
     */
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD = "method";
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD_GET = "get";
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD_PUT = "put";
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD_DELETE = "delete";
    public static final String CODE_VALIDATE_POLICY_DATA_PHONE = "phone";
    public static final String CODE_VALIDATE_POLICY_DATA_IS_TERMS_AGREE = "isTermsAgree";

    /**
     * Three-way status returned by getPolicyStatus and compared with NXPPolicy.getStatus. NONE
     * means undecided, and several branches treat an undecided policy as a candidate for automatic
     * agreement.
     */
    public static final int POLICY_NONE = 0;
    public static final int POLICY_AGREE = 1;
    public static final int POLICY_DISAGREE = 2;

    /**
     * Read from preferences on every call rather than cached, so a changed API version takes
     * effect at the next decision. createPhoneNumberPolicy and createFundsSettlementPolicy send 1
     * to V1 and any other value to V2. getSmsEnabled takes its version-2 path only for exactly 2.
     */
    private int getPolicyVersion() {
        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        return commonPreferenceController.getPolicyApiVer();
    }


    /**
     *  정책 목록을 받아오기 위해 사용되는 메소드 입니다.
     *
     * @param context
     * @param type 가져오고 싶은 정책에 해당하는 상수 값 TYPE_POLICY_TERMS(필수 약관에 대한 정책), TYPE_POLICY_PURCHASE (구매 관련 정책)
     */
    public void getPolicyListV1(Context context, String type, final NPListener listener) {
        // MCC and MNC come back as strings and may be null; a null value maps to 0.
        String mcc = NXTelephonyUtil.getMcc(context);
        String mnc = NXTelephonyUtil.getMnc(context);
        int mncInt = 0;
        int mccInt = 0;

        // Any parse failure leaves both values at 0. mncInt keeps its initial 0 because its
        // assignment either never runs or never completes, and the catch resets mccInt. For
        // example, mcc "450" with an unparsable mnc parses 450 first, then the exception resets
        // it, so the request carries 0 and 0.
        try{
            mccInt = mcc == null ? 0 : Integer.parseInt(mcc);
            mncInt = mnc == null ? 0 : Integer.parseInt(mnc);
        }catch (Exception e){
            mccInt = 0;
        }

        // The request runs asynchronously, and the raw server result is passed on unchanged;
        // getSmsEnabled casts it to NXToyPolicyResult.
        NXToyGetPolicyRequest getPolicyListRequest = new NXToyGetPolicyRequest(mccInt, mncInt, type);
        // The listener is optional; with a null listener the response is simply dropped.
        NXToyRequestPostman.getInstance().postRequest(getPolicyListRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if(listener != null) listener.onResult(result);
                return;
            }
        });
    }

    /**
     * V2 form of the policy list fetch. It uses the same MCC/MNC parsing with the same zero
     * fallback but sends no type filter, and setAllEnabledPolicy sorts the returned NXPPolicy
     * entries by type.
     */
    public void getPolicyListV2(Context context, final NPListener listener) {
        String mcc = NXTelephonyUtil.getMcc(context);
        String mnc = NXTelephonyUtil.getMnc(context);
        int mncInt = 0;
        int mccInt = 0;

        try{
            mccInt = mcc == null ? 0 : Integer.parseInt(mcc);
            mncInt = mnc == null ? 0 : Integer.parseInt(mnc);
        }catch (Exception e){
            mccInt = 0;
        }

        // The result is forwarded untouched; setAllEnabledPolicy casts it to
        // NXToyGetPolicyListResult.
        NXToyGetPolicyListRequest getPolicyListRequest = new NXToyGetPolicyListRequest(mccInt, mncInt);
        NXToyRequestPostman.getInstance().postRequest(getPolicyListRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if(listener != null) listener.onResult(result);
                return;
            }
        });
    }

    /**
     * 정책 검증을 위한 메소드 입니다.
     * @param code 정책 Code
     * @param data 서비스 하고자 하는 정책의 매개변수 목록 (Map 형태로 사용하여 주세요. get/put/delete 과 같이 실행되는 메소드의 구분 자에 대한 매개변수를 필수적으로 포함하고 있어야 합니다.)
     * @param listener
     */
    public void validatePolicy(int code, Map<String, Object> data, final NPListener listener) {
        // Passes code and the caller's map straight into the request without checking for the
        // method key. The raw result goes to the listener whether or not it succeeded.
        NXToyValidatePolicyRequest toyValidatePolicyRequest = new NXToyValidatePolicyRequest(code, data);
        NXToyRequestPostman.getInstance().postRequest(toyValidatePolicyRequest, new NXToyRequestListener(){
            @Override
            public void onComplete(final NXToyResult result){
                if(listener != null) listener.onResult(result);
            }
        });
    }

    /**
     * 푸쉬와 문자 수신 설정을 위한 메소드 입니다.
     * @param activity
     * @param listener
     */
    public void showPushNSmsSetting(Activity activity, final NPListener listener) {
        // The combined push-and-SMS dialog serves push service version exactly 1. Any other
        // version gets UnSupportedVersionError tagged ShowPushNSMSSetting, and no dialog is shown.
        if(NXPPush.getPushServiceVersion() != 1){
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult errorResult = new NXToyResult(errorCode.getValue(), errorCode.getMessage(),errorCode.getMessage(), NXToyRequestTag.ShowPushNSMSSetting.getValue());
            if(listener != null)
                listener.onResult(errorResult);
            return;
        }
        // Passes null as the option, so no custom title or labels are supplied, unlike the
        // overload below.
        NXPPush.showPushSettingDialog(activity, null, listener);
    }

    /**
     * 푸쉬와 문자 수신 설정을 위한 메소드 입니다.
     * @param activity
     * @param settingTitle 설정창의 제목
     * @param pushLabelText 푸쉬 메뉴의 이름
     * @param smsLabelText 문자 메뉴의 이름
     * @param listener
     */
    public void showPushNSmsSetting(Activity activity,String settingTitle,String pushLabelText,String smsLabelText, final NPListener listener) {
        // Applies the same version-1 gate as the other overload, but its error result is tagged
        // OffPush rather than ShowPushNSMSSetting.
        if(NXPPush.getPushServiceVersion() != 1){
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult errorResult = new NXToyResult(errorCode.getValue(),errorCode.getMessage(),errorCode.getMessage(), NXToyRequestTag.OffPush.getValue());
            if(listener != null)
                listener.onResult(errorResult);
            return;
        }
        // Wraps the three caller strings as the menu option; this is the only difference from the
        // two-argument overload.
        NXPPushMenuOption option = new NXPPushMenuOption(settingTitle,  pushLabelText,  smsLabelText);

        NXPPush.showPushSettingDialog(activity, option, listener);
    }

    /**
     * 푸쉬 수신 설정을 위한 메소드 입니다.
     * 설정창에서 광고 성 푸쉬 /야간 광고 성 푸쉬 ON/OFF 설정을 할 수 있습니다.
     * @param activity
     * @param listener
     */
    public void showPolicySettings(Activity activity, final NPListener listener){
        // The reverse gate of showPushNSmsSetting: this screen needs push service version 2 or
        // higher. Version 1 callers get UnSupportedVersionError tagged ShowPushMenu.
        if(NXPPush.getPushServiceVersion() < 2){
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult errorResult = new NXToyResult(errorCode.getValue(),errorCode.getMessage(),errorCode.getMessage(), NXToyRequestTag.ShowPushMenu.getValue());
            if(listener != null)
                listener.onResult(errorResult);
            return;
        }

        // Opens the same NXPPush dialog as showPushNSmsSetting with no option; only the version
        // check separates the two entry points.
        NXPPush.showPushSettingDialog(activity, null, listener);
    }

    /**
     * Applies every known policy from the V2 policy list. Push agreements and email collection run
     * in the background, and only the phone number step decides what the listener receives.
     * signUpTermsList holds terms with their isAgree flags. displayedTerms holds the terms shown
     * on screen, which decide whether an existing policy setting may be overridden.
     */
    public void setAllEnabledPolicy( final Activity activity,final List<NXToyTerm> signUpTermsList,final List<NXToyTerm> displayedTerms, final NPListener listener) {

        getPolicyListV2(activity, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NXLog.debug("setAllEnabledPolicy - "+result.toString());
                // Keeps one policy per type; if the list holds two policies of the same type, the
                // later one wins.
                NXPPolicy adPushPolicy = null, nightPushPolicy = null, phoneNumberPolicy = null, emailPolicy = null;
                NXToyGetPolicyListResult getPolicyListResult = (NXToyGetPolicyListResult)result;

                // On any failure the server result goes straight to the listener, and no policy is
                // touched.
                if( getPolicyListResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if(listener != null)
                        listener.onResult(result);

                    return;
                }

                // Policies of any other type, such as funds settlement (3), fall through every
                // branch and are ignored here.
                for(NXPPolicy policy : getPolicyListResult.result.policyList) {
                    int policyType = policy.getType();

                    if(policyType == NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER) {
                        phoneNumberPolicy = policy;
                    }else if(policyType == NXPPolicyManager.CODE_POLICY_TYPE_EMAIL) {
                        emailPolicy = policy;
                    } else if(policyType == NXPPolicyManager.CODE_POLICY_TYPE_AD_PUSH) {
                        adPushPolicy = policy;
                    } else if(policyType == NXPPolicyManager.CODE_POLICY_TYPE_NIGHT_PUSH) {
                        nightPushPolicy = policy;
                    }
                }

                // Runs even when both push policies are null, because the unregistered branch
                // inside still builds defaults. Its outcome is only logged and never reaches the
                // listener.
                processSetupPolicyWithPushReceiveAgreement(activity, signUpTermsList, displayedTerms, adPushPolicy, nightPushPolicy);

                // Email handling does not wait: the put or delete request is still in flight when
                // the phone number step starts.
                if(emailPolicy != null) {
                    processSetupPolicyWithEmailCollection(signUpTermsList, displayedTerms, emailPolicy);
                }

                // The phone number step owns the final callback whenever a phone number policy
                // exists. Without one, success is reported at once, possibly before the push and
                // email requests complete.
                if(phoneNumberPolicy != null) {
                    processSetupPolicyWithPhoneNumberConllection(activity, signUpTermsList, displayedTerms, phoneNumberPolicy, listener);
                }else {
                    // An empty success result tells the caller the flow finished; it carries no
                    // push or email outcome.
                    if(listener != null)
                        listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "",""));
                }
            }
        });
    }

    /**
     * Fetches the server's current push settings first, so only settings whose terms were
     * displayed get overridden. The decision logic runs entirely inside the getPolicy callback.
     */
    private void processSetupPolicyWithPushReceiveAgreement(final Activity activity, final List<NXToyTerm> agreeTermsList, final List<NXToyTerm> displayedTerms, final NXPPolicy adPushPolicy, final NXPPolicy nightPushPolicy) {
        // Version 1 has no ad/night policies, so nothing happens and no callback is made.
        if(NXPPush.getPushServiceVersion() != 1) {
            NPListener getPushPolicyListener = new NPListener() {

                @Override
                public void onResult(final NXToyResult nxToyResult) {

                    NXLog.debug("agreeTermsList:"+agreeTermsList);
                    NXLog.debug("adPushPolicy:"+adPushPolicy);
                    NXLog.debug("nightPushPolicy:"+nightPushPolicy);

                    // Computes both flags up front. A null policy counts as enabled, because
                    // isEnabledPushPolicy returns true when it has nothing to check.
                    boolean isEnabledAdPush = isEnabledPushPolicy(agreeTermsList, adPushPolicy);
                    boolean isEnabledNightPush = isEnabledPushPolicy(agreeTermsList, nightPushPolicy);

                    NXPPushPolicies nxpPushPolicies = null;

                    // For a registered user, the server's settings are kept, and a flag is
                    // overridden only when at least one of that policy's terms was displayed.
                    // Settings the user never saw on this screen stay as stored.
                    if(nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        NXToyGetPushPolicyResult getPushPolicyResult = (NXToyGetPushPolicyResult) nxToyResult;
                        nxpPushPolicies = getPushPolicyResult.result.policies;
                        // Example: the server holds ad off, and the ad policy's term was displayed
                        // and agreed, so ad turns on. If no night term was displayed, night stays
                        // as the server had it.
                        if(adPushPolicy != null && isAddedTermsOfPolicy(displayedTerms, adPushPolicy.getTermsList())) {
                            nxpPushPolicies.setEnableAdPolicy(isEnabledAdPush);
                        }

                        if(nightPushPolicy != null && isAddedTermsOfPolicy(displayedTerms, nightPushPolicy.getTermsList())) {
                            nxpPushPolicies.setEnableNightPolicy(isEnabledNightPush);
                        }
                    } else if(nxToyResult.errorCode == NXPPushErrorCode.NotRegisteredNpsn.getValue()) {
                        // For a user with no push policy registered yet, policies are built from
                        // scratch, starting from the agreement flags.
                        boolean resultIsEnabledAdPush = isEnabledAdPush;
                        boolean resultIsEnabledNightPush = isEnabledNightPush;
                        // In Korea, night push is forced off when either push policy is missing:
                        // either the ad policy is absent, or the ad policy exists without a night
                        // policy. Outside Korea, a missing policy keeps the enabled default from
                        // isEnabledPushPolicy.
                        if(adPushPolicy == null) {
                            if(NXToyLocaleManager.getInstance().getCountry() == NXLocale.COUNTRY.Korea) {//locale = "KR"
                                resultIsEnabledNightPush = false;
                            }
                        } else {
                            if(nightPushPolicy == null) {
                                if(NXToyLocaleManager.getInstance().getCountry() == NXLocale.COUNTRY.Korea) {
                                    resultIsEnabledNightPush = false;
                                }
                            }
                        }

                        // Night push depends on ad push, so ad off always turns night off. For
                        // example, ad disagreed and night agreed gives false and false.
                        if(!resultIsEnabledAdPush) {//adPush off
                            resultIsEnabledNightPush = false;
                        }

                        nxpPushPolicies = new NXPPushPolicies();
                        nxpPushPolicies.setEnableAdPolicy(resultIsEnabledAdPush);
                        nxpPushPolicies.setEnableNightPolicy(resultIsEnabledNightPush);
                    } else {
                        // Any other error from NXPPush.getPolicy ends the flow without writing
                        // push policies.
                        return;
                    }

                    NXLog.debug("setPushPolicy Parameter Info : "+nxpPushPolicies.toString());

                    // Uses the NXPPushPolicies overload, which itself requires push service
                    // version 2 or higher; its result is only logged.
                    setPushPolicy(activity, nxpPushPolicies, new NPListener() {
                        @Override
                        public void onResult(NXToyResult nxToyResult) {
                            NXLog.debug("setPushPolicy result :  "+nxToyResult);
                        }
                    });
                }
            };

            // Everything above runs later, inside this asynchronous callback.
            NXPPush.getPolicy(activity, getPushPolicyListener);
        }
    }

    /**
     * Maps a push policy to on or off. A null policy gives true, and AGREE from getPolicyStatus
     * gives true. DISAGREE gives false, as does NONE, which means some linked term is absent from
     * the list. pushPolicyStatus stays POLICY_NONE only for a null policy, and since NONE is not
     * DISAGREE it reads as true.
     */
    private boolean isEnabledPushPolicy(List<NXToyTerm> agreeTermsList, NXPPolicy pushPolicy) {
        int pushPolicyStatus = POLICY_NONE;

        if(pushPolicy != null) {
            int policyStatus = this.getPolicyStatus(agreeTermsList,pushPolicy);

            NXLog.debug("getPolicyStatus from agreeTermsList and pushPolicy :"+policyStatus);

            if(policyStatus == POLICY_AGREE) {
                pushPolicyStatus = POLICY_AGREE;
            } else {
                pushPolicyStatus = POLICY_DISAGREE;
            }

            NXLog.debug("pushPolicyStatus : "+pushPolicyStatus);
        }

        return pushPolicyStatus == POLICY_DISAGREE ? false : true;
    }


    /**
     * Counts the policy's terms found in signUpTermsList with isAgree equal to 1. Terms missing
     * from the list are logged and skipped, not counted. For example, policy terms 3, 4 and 5,
     * with 3 agreed, 4 not agreed and 5 absent, give 1.
     */
    public int getAgreeTermsCountLinkedToPolicy(List<NXToyTerm> signUpTermsList,NXPPolicy policy) {

        int agreeTermsCount = 0;

        // Builds an ID-keyed map once, so each policy term is a direct lookup rather than a scan
        // of the list.
        HashMap<Integer, NXToyTerm> signUpTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(signUpTermsList);

        for (NXToyTerm policyTerms : policy.getTermsList()) {

            NXToyTerm signUpTerms = signUpTermsMap.get(policyTerms.termID);

            if(signUpTerms == null) {

                NXLog.debug("not exist in signUpTerm.  policyTermsId:"+policyTerms.termID);

                continue;
            }

            // Only an isAgree value of exactly 1 counts as agreement.
            if(signUpTerms.isAgree == 1) {

                agreeTermsCount ++;

                NXLog.debug("agreeTermsId :"+signUpTerms.termID + " , matchCount:"+agreeTermsCount);
            }
        }

        return agreeTermsCount;
    }

    /**
     * True only when every linked term is present and agreed; a missing term lowers the count and
     * fails the check. With no linked terms, 0 equals 0 and the result is true, though callers
     * test isEmpty before calling.
     */
    private boolean isAlreadyAgreeAllTermsLinkedToPolicy(List<NXToyTerm> signUpTermsList,NXPPolicy policy) {
        int alreadyAgreeTermsCountLinkedToPolicy = getAgreeTermsCountLinkedToPolicy(signUpTermsList,policy);

        NXLog.debug("alreadyAgreeTermsCountLinkedToPolicy:"+alreadyAgreeTermsCountLinkedToPolicy+" ,  termsListLinkedToPolicy.size:"+policy.getTermsList().size());

        return ((alreadyAgreeTermsCountLinkedToPolicy == policy.getTermsList().size()) ? true : false);
    }

    /**
     * Decides whether the session's email is put or deleted, checking in this order. No session or
     * an empty email does nothing. An undecided policy whose linked terms are all agreed, or that
     * has none, is put. If no linked term was displayed, nothing changes. A fully agreed policy is
     * put. Anything else is deleted. Request outcomes are only logged.
     */
    private void processSetupPolicyWithEmailCollection(List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayedTermsList, final NXPPolicy emailPolicy) {

        NXLog.debug("emailPolicyStatus description =>  0 -> None , 1 -> Agree, 2 -> Disagree");
        NXLog.debug("emailPolicyStatus:"+emailPolicy.getStatus()+" signUpTermsList.size:"+signUpTermsList.size()+" displayTermsList.size:"+displayedTermsList.size());

        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        NXToySession session = sessionManager.getSession();

        // Without a session there is no email ID, so the method returns before any request.
        if(session == null) {

            NXLog.debug("Email collection status : session is null");

            return;
        }

        String emailId = session.getEmailId();

        if(NXStringUtil.isNull(emailId)) {

            NXLog.debug("Email collection status : email is null or empty emailId :["+emailId+"]");

            return;
        }

        // These are the terms whose agreement governs email collection; an empty list lets an
        // undecided policy be agreed automatically.
        List<NXToyTerm> termsListLinkedToPolicy = emailPolicy.getTermsList();

        // Automatic agreement applies only while the policy is undecided (NONE). Once the server
        // holds a status, a change requires the policy's terms to be displayed.
        if(emailPolicy.getStatus() == POLICY_NONE
                && (termsListLinkedToPolicy.isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, emailPolicy))) {//do auto email agree(put email)

            NXPPolicyManager.getInstance().putEmailPolicy(emailId, new NPListener() {
                @Override
                public void onResult(NXToyResult nxToyResult) {
                    NXLog.debug("Email policy result :  "+nxToyResult);
                }
            });
        } else if(!isAddedTermsOfPolicy(displayedTermsList, termsListLinkedToPolicy)) {//not exist added terms list in email policy

            // Terms not shown on this screen cannot have changed, so the stored email policy is
            // left untouched.
            NXLog.debug("Not exist added terms list in email policy");

        } else if(getPolicyStatus(signUpTermsList, emailPolicy) == POLICY_AGREE) {// agree email policy info

            // Reached only when a linked term was displayed and getPolicyStatus found every linked
            // term present and agreed.
            NXPPolicyManager.getInstance().putEmailPolicy(emailId, new NPListener() {
                @Override
                public void onResult(NXToyResult nxToyResult) {
                    NXLog.debug("Email policy result :  "+nxToyResult);
                }
            });

        } else {// disagree or none email policy info (delete email)

            NXLog.debug("Email collection status : delete emailID : "+emailId);

            // Covers DISAGREE, and NONE caused by a linked term missing from the sign-up list. The
            // delete passes a null listener, so its outcome is not observed.
            NXPPolicyManager.getInstance().deleteEmailPolicy(emailId, null);
        }
    }

    /**
     * Phone number counterpart of the email logic, with the same branch order. Unlike the email
     * step, each branch ends by handing listener a result: the collection or delete outcome, or a
     * plain success.
     */
    private void processSetupPolicyWithPhoneNumberConllection(final Activity activity, List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayedTermsList, final NXPPolicy phoneNumberPolicy, final NPListener listener) {

        // Collects automatically while the policy is undecided and nothing is left to agree; this
        // path can show the confirmation dialog and the permission prompt.
        if( (phoneNumberPolicy.getStatus() == POLICY_NONE
                && (phoneNumberPolicy.getTermsList().isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, phoneNumberPolicy)))) {//do auto contact agree(put contact)

            processPhoneNumberCollection(activity, new NPListener() {
                @Override
                public void onResult(NXToyResult nxToyResult) {
                    NXLog.debug("Phone number policy result : "+nxToyResult);

                    listener.onResult(nxToyResult);
                }
            });

        } else {

            // Shared success result for the branches that make no request.
            NXToyResult result = new NXToyResult(NXToyErrorCode.SUCCESS.getCode(),"","");

            // No phone policy term was displayed, so the stored setting stays and success is
            // reported.
            if(!isAddedTermsOfPolicy(displayedTermsList, phoneNumberPolicy.getTermsList())) {//not exist added terms list in phone number policy
                NXLog.debug("Not exist added terms list in phone number policy");

                listener.onResult(result);
            } else if(getPolicyStatus(signUpTermsList, phoneNumberPolicy) == POLICY_AGREE) {//agree phone number policy info

                // Every linked term is present and agreed, so collection runs just as in the
                // automatic branch.
                processPhoneNumberCollection(activity, new NPListener() {
                    @Override
                    public void onResult(NXToyResult nxToyResult) {
                        NXLog.debug("Phone number policy result : "+nxToyResult);

                        listener.onResult(nxToyResult);
                    }
                });
            } else {//disagree or none phone number policy info delete contact policy

                // Deleting needs the device's own number, which can be read only with
                // READ_PHONE_STATE. Without the permission nothing is deleted and success is
                // reported.
                NXRuntimePermissionManager nxRuntimePermissionManager = NXRuntimePermissionManager.getInstance();
                boolean canReadPhoneStatePermission = nxRuntimePermissionManager.checkGrantedPermission(activity, "android.permission.READ_PHONE_STATE");

                if(!canReadPhoneStatePermission) {
                    NXLog.debug("Phone number collection status : not used permission : "+canReadPhoneStatePermission);

                    listener.onResult(result);
                } else {

                    // The number is read again inside the callback only for the log line.
                    deletePhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(activity), new NPListener() {
                        @Override
                        public void onResult(NXToyResult nxToyResult) {
                            NXLog.debug("Phone number collection status : delete phone number : "+NXTelephonyUtil.getPhoneNumber(activity));

                            listener.onResult(nxToyResult);
                        }
                    });

                }

            }

        }
    }

    /**
     * Returns true as soon as one policy term ID appears among the displayed terms. An empty
     * policy list or an empty displayed list gives false. For example, policy terms 2 and 9 with
     * displayed terms 9 and 12 return true on term 9.
     */
    private boolean isAddedTermsOfPolicy(List<NXToyTerm> displayedTermsList, List<NXToyTerm> policyTermsList) {

        boolean result = false;

        if(policyTermsList.isEmpty()) {

            NXLog.debug("policyTermsList is empty");

        } else if(displayedTermsList.isEmpty()) {

            NXLog.debug("displayTermsList is empty");

        } else {
            Map<Integer, NXToyTerm> displayedTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(displayedTermsList);

            for(NXToyTerm policyTerms : policyTermsList) {
                if(displayedTermsMap.containsKey(policyTerms.termID)) {

                    return true;
                }
            }
        }

        return result;
    }


    /**
     * True only when both inputs are non-empty and every policy term ID is a key of the sign-up
     * map. An empty sign-up map therefore gives false even though no term is individually checked.
     */
    private boolean isAllIncludedTermsFromPolicy(HashMap<Integer, NXToyTerm> signUptermsMap, List<NXToyTerm> policyTermsList) {

        boolean result = false;

        if(!signUptermsMap.isEmpty() && !policyTermsList.isEmpty()) {

            for(NXToyTerm policyTerms : policyTermsList) {

                if(!signUptermsMap.containsKey(policyTerms.termID)) {
                    return false;
                }

            }

            return true;
        }

        return result;
    }

    /**
     *
     * 동의된 약관과 정책의 약관 목록을 가지고 정책의 상태를 판단하기 위한 메소드 입니다.
     *
     * @param signUpTermsList 현재 서버로부터 확인하고 동의가 된 모든 약관의 목록 입니다.
     * @param policy 상태를 확인하고자 하는 정책 .
     * @return POLICY_NONE (정책의 약관 중 목록에 없는 약관이 있는 경우), POLICY_AGREE(약관에 모두 동의했거나 정책에 포함된 약관이 없는 경우), POLICY_DISAGREE(동의하지 않은 약관이 있는 경우)
     */
    public int getPolicyStatus(List<NXToyTerm> signUpTermsList, @NonNull NXPPolicy policy) {
        // Starts at AGREE, so a policy with no linked terms counts as agreed.
        int status = POLICY_AGREE;

        List<NXToyTerm> policyTermsList = policy.getTermsList();

        if(!policyTermsList.isEmpty()) {

            HashMap<Integer, NXToyTerm> signUpTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(signUpTermsList);

            // A linked term missing from the list, or an empty sign-up list, makes the status NONE
            // before agreement is examined. This check also guarantees that the lookup below
            // always finds its key.
            if(!isAllIncludedTermsFromPolicy(signUpTermsMap, policyTermsList)) {

                return POLICY_NONE;
            }

            for(NXToyTerm policyTerms : policyTermsList) {

                NXToyTerm loginTerms = signUpTermsMap.get(policyTerms.termID);

                // The first linked term with isAgree other than 1 makes the status DISAGREE. For
                // example, terms 1 (agreed, 1) and 2 (not agreed, 0) give DISAGREE, while both at
                // 1 give AGREE.
                if(loginTerms.isAgree != 1) {

                    return POLICY_DISAGREE;
                }

            }

        }

        return status;
    }


    /**
     * 개인 정보 제 3자 위탁 정책을 셋팅하기 위해 사용하는 메소드 입니다.
     * @param activity
     * @param value 0 : 위탁 미동의 상태, 1 : 위탁 동의 상태
     * @param listener
     */
    public void setPersonalInformationConsingenmentState(final Activity activity, final int value, final NPListener listener) {

        // Builds a put request for the phone collection policy with an empty phone entry, carrying
        // value under isTermsAgree.
        Map<String, Object> data = new HashMap<>();
        data.put(CODE_VALIDATE_POLICY_DATA_PHONE, "");
        data.put(CODE_VALIDATE_POLICY_DATA_METHOD, CODE_VALIDATE_POLICY_DATA_METHOD_PUT);
        data.put(CODE_VALIDATE_POLICY_DATA_IS_TERMS_AGREE, value);

        // The callback runs whatever the validation outcome; its error code is never inspected.
        validatePolicy(CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, data, new NPListener(){
            @Override
            public void onResult(final NXToyResult validatePolicyResult){
                String mnc = NXTelephonyUtil.getMnc(activity);
                String mcc = NXTelephonyUtil.getMcc(activity);
                // When MCC and MNC are both null or empty, no phone collection is attempted and
                // the validation result is returned.
                if(NXStringUtil.isNull(mnc) && NXStringUtil.isNull(mcc)){
                    if(listener != null) listener.onResult(validatePolicyResult);
                } else {
                    // Only value 1 goes on to collect the number; 0 or any other value returns the
                    // validation result.
                    if(value != 1){
                        if(listener != null) listener.onResult(validatePolicyResult);
                    }
                    else {
                        // The validation result is dropped here; listener receives the collection
                        // outcome, after the confirmation dialog and the permission request.
                        processPhoneNumberCollection(activity, listener);
                    }
                }
            }
        });

    }


    /**
     * Loads the three localized phone-collection messages and shows them in the generic
     * confirmation dialog.
     */
    public void showPhonePermissionConfirmationDialog(@NonNull Activity activity, final NPListener listener) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
        String headerMessage = localeManager.getString(R.string.npres_phone_number_collection_policy_msg_top);
        String alertMessage = localeManager.getString(R.string.npres_phone_number_collection_policy_msg);
        String footerMessage = localeManager.getString(R.string.npres_phone_number_collection_policy_msg_bottom);

        showPermissionConfirmDialog(activity,headerMessage, alertMessage,footerMessage, listener);
    }

    /**
     * Shows a modal dialog with a header, a bold body and a footer. It is not cancelable, so the
     * confirm button is the only way out, and it always reports success.
     */
    public void showPermissionConfirmDialog(@NonNull final Activity activity,String headerMessage, String message, String footerMessage, final NPListener listener){
        // Inflating views and showing a dialog must happen on the UI thread, so the work is posted
        // to the activity and the method returns before the dialog appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = activity.getLayoutInflater();
                final View innerView = inflater.inflate(R.layout.nxp_permission_confirm_alert_view, null);
                Button confirmButton = (Button)innerView.findViewById(R.id.permissionConfirmButton);
                TextView phoneNumberCollectionPolicyMsgTop = (TextView)innerView.findViewById(R.id.permissionConfirmMessageTop);
                TextView phoneNumberCollectionPolicyMsg = (TextView)innerView.findViewById(R.id.permissionConfirmMessage);
                TextView phoneNumberCollectionPolicyMsgBottom = (TextView)innerView.findViewById(R.id.permissionConfirmMessageBottom);

                phoneNumberCollectionPolicyMsgTop.setText(headerMessage);
                phoneNumberCollectionPolicyMsg.setText(message);
                phoneNumberCollectionPolicyMsg.setTypeface(phoneNumberCollectionPolicyMsg.getTypeface(), Typeface.BOLD);
                phoneNumberCollectionPolicyMsgBottom.setText(footerMessage);

                NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
                // The confirm label is localized when a locale manager is available; otherwise the
                // layout's own button text remains.
                if(localeManager != null) confirmButton.setText(localeManager.getString(R.string.confirm));

                // The result of create() is discarded. show() builds and shows a dialog from the
                // same builder, and that shown dialog is the one dismissed later.
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setView(innerView)
                        .setCancelable(false)
                        .create();
                final AlertDialog alertDialog = dialog.show();

                // The listener is told success before the dialog is dismissed.
                confirmButton.setOnClickListener(new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        if(listener != null)
                            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(),"",""));
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Each call creates a fresh V1 or V2 implementation from the current policy API version, so
     * nothing is cached; get, put and delete differ only in the operation they invoke.
     */
    public void getPhoneNumberPolicy(Activity activity,String phoneNumber, NPListener listener) {
        NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();
        phoneNumberPolicy.getPolicy(activity, phoneNumber, listener);
    }

    public void putPhoneNumberPolicy(String phoneNumber, NPListener listener) {
        NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();
        phoneNumberPolicy.putPolicy(phoneNumber, listener);
    }

    public void deletePhoneNumberPolicy(String phoneNumber, NPListener listener) {
        NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();
        phoneNumberPolicy.deletePolicy(phoneNumber, listener);
    }

    /**
     * Collects the phone number for the current account. If a number is known or readable, it
     * shows the confirmation dialog and requests READ_PHONE_STATE, then puts the number, or
     * deletes any stored one on denial. A session must exist, because its npsn keys the stored
     * phone number flag.
     */
    private void processPhoneNumberCollection(final Activity activity, final NPListener listener) {

        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        final NXToySession session = sessionManager.getSession();
        final long npsn = session.getNpsn();

        // Handles the permission outcome from setPhoneNumberPolicy. Each path ends by handing
        // listener a result, either directly or through the put or delete callback.
        final NPListener permissionListener = new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                NXLog.debug("collectPhoneNumber Result : "+result.toString());

                // After a denial the delete result is ignored, and the caller always sees
                // PERMISSION_DENIED.
                NPListener deletePhoneNumberListener = new NPListener() {
                    @Override
                    public void onResult(NXToyResult deletePhoneNumberResult) {
                        if(listener != null)
                            listener.onResult(new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(), "", ""));
                    }
                };

                // A denial clears the per-account flag and deletes the stored number, passing an
                // empty phone argument. Later calls without the permission then fail fast with
                // FAILED_GET_PHONE_NUMBER and show no dialog.
                if(result.errorCode == NXToyErrorCode.PERMISSION_DENIED.getCode()) {
                    NXLog.debug("Read phone state permission denied. errorText : "+ result.errorText);

                    NXToyCommonPreferenceController.getInstance().setHasPhoneNumberFlag(npsn, false);
                    NXPPolicyManager.getInstance().deletePhoneNumberPolicy("", deletePhoneNumberListener);
                } else {
                    // Every result other than a denial comes from setPhoneNumberPolicy as an
                    // NXToyPhoneNumberResult, which is what makes this cast hold.
                    NXToyPhoneNumberResult phoneNumberResult = (NXToyPhoneNumberResult)result;
                    String phoneNumber = phoneNumberResult.result.phoneNumber;

                    // Permission granted but no readable number: clear the flag and report
                    // FAILED_GET_PHONE_NUMBER without touching the server.
                    if(NXStringUtil.isNull(phoneNumber)) {
                        NXLog.debug("Not found phone number. errorText : "+ result.errorText);

                        NXToyCommonPreferenceController.getInstance().setHasPhoneNumberFlag(npsn, false);

                        if(listener != null)
                            listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
                    } else {
                        // The put's own result goes straight to the caller's listener.
                        NXPPolicyManager.getInstance().putPhoneNumberPolicy(phoneNumber, listener);
                    }
                }
            }
        };

        NXRuntimePermissionManager nxRuntimePermissionManager = NXRuntimePermissionManager.getInstance();
        boolean hasReadPhoneStatePermission = nxRuntimePermissionManager.checkGrantedPermission(activity, "android.permission.READ_PHONE_STATE");
        // The flag is stored per npsn, so each account on the device is tracked separately.
        boolean hasPhoneNumber = NXToyCommonPreferenceController.getInstance().getHasPhoneNumberFlag(npsn);

        String phoneNumber = "";
        // Reading the number needs READ_PHONE_STATE; without it phoneNumber stays empty.
        if(hasReadPhoneStatePermission) {
            phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);
        }

        // The dialog appears only if a number was seen before (the flag) or can be read now. For
        // example, with the flag false and the permission not granted, the method skips the dialog
        // and reports failure immediately.
        if(hasPhoneNumber || !NXStringUtil.isNull(phoneNumber)) {
            NXPPolicyManager.getInstance().showPhonePermissionConfirmationDialog(activity, new NPListener() {
                @Override
                public void onResult(NXToyResult nxToyResult) {
                    NXPPolicyManager.getInstance().setPhoneNumberPolicy(activity, permissionListener);
                }
            });
        } else {
            if(listener != null)
                listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
        }
    }

    /**
     * 휴대폰 번호를 사용하기 위한 권한 체크 및 수집 여부에 동의하는 메소드 입니다.
     * @param activity
     * @param listener
     */
    public void setPhoneNumberPolicy(final Activity activity, final NPListener listener){
        // Requests only READ_PHONE_STATE; 100001 is the request code handed to the permission
        // manager and passed back to the callback.
        String[] permissions = { "android.permission.READ_PHONE_STATE" };
        int requestCode = 100001;

        final NXRuntimePermissionManager nxRuntimePermissionManager = NXRuntimePermissionManager.getInstance();

        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        // No rationale is shown before the system prompt; an explanatory alert appears only after
        // a denial.
        nxRuntimePermissionManager.requestPermissionsWithoutExplanation(activity, permissions, requestCode, new NXRuntimePermissionListener() {
            @Override
            public void onResult(int requestCode, String[] permissions, int[] grantResults) {

                // Granted means a first result exists and is not PERMISSION_DENIED; an empty
                // grantResults array counts as a denial.
                if( grantResults.length >= 1 && grantResults[0] != PackageManager.PERMISSION_DENIED ) {//success
                    String phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);
                    NXToyPhoneNumberResult result = new NXToyPhoneNumberResult(NXToyErrorCode.SUCCESS.getCode(),"success","");
                    result.result.phoneNumber = phoneNumber;

                    // Permission alone does not guarantee a number. An empty one becomes
                    // FAILED_GET_PHONE_NUMBER, still typed as NXToyPhoneNumberResult.
                    if(NXStringUtil.isNull(phoneNumber)) {
                        if(listener != null) {
                            listener.onResult(new NXToyPhoneNumberResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "Not found phone number", ""));
                        }
                    } else {
                        if(listener != null) {
                            listener.onResult(result);
                        }
                    }
                } else {

                    // On denial the listener is not called until the user taps the alert, so the
                    // caller waits on that tap.
                    nxRuntimePermissionManager.showPermissionAlert(activity, localeManager.getString(R.string.npres_runtime_permission_message_after), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The denial result uses the localized denial message for both
                            // errorText and errorDetail.
                            NXToyResult result = new NXToyResult();
                            result.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                            result.errorText = localeManager.getString(R.string.npres_runtime_permission_denied_msg);
                            result.errorDetail = localeManager.getString(R.string.npres_runtime_permission_denied_msg);

                            NXLog.debug(result.toString());

                            if(listener != null) listener.onResult(result);

                        }
                    });

                }
            }
        });
    }

    /**
     * sms 수신 여부를 확인하기 위한 메소드 입니다.
     * @param activity
     * @param listener
     */
    public void getSmsEnabled(final Activity activity, final NPListener listener) {

        // Builds one result object up front, which whichever path finishes fills in. It defaults
        // to success with SMS disabled, tagged GetSmsEnabled.
        final NXToyGetSmsEnabledResult getSmsEnabledResult = new NXToyGetSmsEnabledResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
        getSmsEnabledResult.requestTag = NXToyRequestTag.GetSmsEnabled.getValue();
        getSmsEnabledResult.result.isEnable = false;

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        // Outside Korea, SMS is reported as disabled with a success code, and no request is made.
        if(localeManager.getCountry() != NXLocale.COUNTRY.Korea) {

            if(listener != null) listener.onResult(getSmsEnabledResult);

            return;
        }

        NXRuntimePermissionManager nxRuntimePermissionManager = NXRuntimePermissionManager.getInstance();
        boolean isReadPhoneStatePermission = nxRuntimePermissionManager.checkGrantedPermission(activity, "android.permission.READ_PHONE_STATE");

        // Without READ_PHONE_STATE the device number cannot be read, so PERMISSION_DENIED is
        // returned with a localized message; with a null listener nothing is reported.
        if(!isReadPhoneStatePermission) {

            if(listener != null) {

                getSmsEnabledResult.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                getSmsEnabledResult.errorText = localeManager.getString(R.string.npres_runtime_permission_denied_common_msg);

                listener.onResult(getSmsEnabledResult);
            }

            return;
        }

        // Policy API version 2 queries the phone number policy directly; every other version uses
        // the V1 chain of a policy list request followed by validation.
        if (getPolicyVersion() == 2) {
            getPhoneNumberPolicy(activity, NXTelephonyUtil.getPhoneNumber(activity), new NPListener() {
                @Override
                public void onResult(NXToyResult callbackResult) {
                    // Error fields are copied whatever the outcome, so a failure keeps isEnable
                    // false but carries the server's error.
                    getSmsEnabledResult.errorCode = callbackResult.errorCode;
                    getSmsEnabledResult.errorText = callbackResult.errorText;
                    getSmsEnabledResult.errorDetail = callbackResult.errorDetail;
                    if (callbackResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult) callbackResult;
                        // An isSubscription value of 1 means enabled; any other value means
                        // disabled.
                        getSmsEnabledResult.result.isEnable = phoneNumberPolicyResult.result.isSubscription == 1 ? true : false;
                    }
                    if (listener != null) listener.onResult(getSmsEnabledResult);
                }
            });
        }
        else {
            // V1 needs two requests. The terms policy list confirms that the phone collection
            // policy was agreed, then validation with the device number checks that number against
            // the policy.
            getPolicyListV1(activity, TYPE_POLICY_TERMS, new NPListener() {
                @Override
                public void onResult(NXToyResult getPolicyResult) {

                    getSmsEnabledResult.errorCode = getPolicyResult.errorCode;
                    getSmsEnabledResult.errorText = getPolicyResult.errorText;
                    getSmsEnabledResult.errorDetail = getPolicyResult.errorDetail;

                    NXToyPolicyResult policyListResult = (NXToyPolicyResult)getPolicyResult;
                    List<NXToyPolicy> policies = policyListResult.result.policy;
                    boolean isAgree = false;

                    if(getPolicyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        if(policies != null) {
                            for (NXToyPolicy policy : policies) {
                                // Only the Korea phone collection policy with isTermsAgree equal
                                // to 1 counts. On an error or a null list, isAgree stays false.
                                if (policy.code == NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER && policy.isTermsAgree == 1) {
                                    isAgree = true;
                                    break;
                                }
                            }
                        }

                    }

                    // Not agreed: the result is reported now, with the list request's error fields
                    // and isEnable false, and validation is skipped.
                    if(!isAgree) {
                        if(listener != null) listener.onResult(getSmsEnabledResult);
                        return;
                    }

                    // The get request carries the device's number under the phone key.
                    HashMap<String, Object> validatePolicyParams = new HashMap<String, Object>();

                    validatePolicyParams.put(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_PHONE, NXTelephonyUtil.getPhoneNumber(activity));
                    validatePolicyParams.put(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD, NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD_GET);

                    validatePolicy(NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, validatePolicyParams, new NPListener() {
                        @Override
                        public void onResult(NXToyResult validatePolicyResult) {
                            getSmsEnabledResult.errorCode = validatePolicyResult.errorCode;
                            getSmsEnabledResult.errorText = validatePolicyResult.errorText;
                            getSmsEnabledResult.errorDetail = validatePolicyResult.errorDetail;

                            if (getSmsEnabledResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                NXToyValidatePolicyResult validatePolicy = (NXToyValidatePolicyResult)validatePolicyResult;
                                // SMS counts as enabled only when validation returns
                                // CODE_POLICY_NONE_TARGET_USER; any other code, including
                                // CODE_POLICY_NONE, leaves it disabled.
                                getSmsEnabledResult.result.isEnable = (validatePolicy.result.code == NXPPolicyManager.CODE_POLICY_NONE_TARGET_USER);
                            }

                            if (listener != null) listener.onResult(getSmsEnabledResult);
                        }
                    });

                }
            });
        }
    }

    /**
     * Picks the phone number implementation from the policy API version: exactly 1 selects V1, and
     * any other value, such as 0 or 3, selects V2.
     */
    private NXPPhoneNumberPolicy createPhoneNumberPolicy() {
        NXPPhoneNumberPolicy phoneNumberPolicy = null;

        if(getPolicyVersion() == 1) {
            phoneNumberPolicy = new NXPPhoneNumberPolicyImplV1();
        } else {
            phoneNumberPolicy = new NXPPhoneNumberPolicyImplV2();
        }

        return phoneNumberPolicy;
    }

    /**
     * Get, put and delete email all follow one pattern: post the request, then, if a listener
     * exists, retag the result and replace result.policy with a new NXPPolicy typed as email. With
     * a null listener the response is only logged.
     */
    public void getEmailPolicy(final NPListener listener){
        NXLog.debug("EmailPolicy V2(Get)");
        NXToyGetEmailPolicyRequest getEmailPolicyRequest = new NXToyGetEmailPolicyRequest();

        NXToyRequestPostman.getInstance().postRequest(getEmailPolicyRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener == null) {
                    NXLog.debug("EmailPolicy V2(Get) : listener is null");
                    return;
                }

                NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult) result;
                emailPolicyResult.requestTag = NXToyRequestTag.GetEmailPolicy.getValue();

                // The policy handed on is a fresh object carrying only the email type, replacing
                // whatever that field held in the response.
                emailPolicyResult.result.policy = new NXPPolicy();
                emailPolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_EMAIL);

                NXLog.debug("EmailPolicy V2(Get) : return result - " + result.toString());
                listener.onResult(emailPolicyResult);
            }
        });
    }

    /**
     * Sends the email to be collected; result handling matches getEmailPolicy except for the
     * PutEmailPolicy tag.
     */
    public void putEmailPolicy(String email, final NPListener listener){
        NXLog.debug("EmailPolicy V2(Put)");

        NXToyPutEmailPolicyRequest putEmailPolicyRequest = new NXToyPutEmailPolicyRequest(email);

        NXToyRequestPostman.getInstance().postRequest(putEmailPolicyRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener == null) {
                    NXLog.debug("EmailPolicy V2(Put) : listener is null");
                    return;
                }

                NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult) result;
                emailPolicyResult.requestTag = NXToyRequestTag.PutEmailPolicy.getValue();

                emailPolicyResult.result.policy = new NXPPolicy();
                emailPolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_EMAIL);

                NXLog.debug("EmailPolicy V2(Put) : return result - " + result.toString());
                listener.onResult(emailPolicyResult);
            }
        });
    }

    /**
     * Same handling, with the DeleteEmailPolicy tag. processSetupPolicyWithEmailCollection calls
     * it with a null listener, so in that case only the log line runs.
     */
    public void deleteEmailPolicy(String email, final NPListener listener){
        NXLog.debug("EmailPolicy V2(Delete)");

        NXToyDeleteEmailPolicyRequest deleteEmailPolicyRequest = new NXToyDeleteEmailPolicyRequest(email);

        NXToyRequestPostman.getInstance().postRequest(deleteEmailPolicyRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener == null) {
                    NXLog.debug("EmailPolicy V2(Delete) : listener is null");
                    return;
                }

                NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult) result;
                emailPolicyResult.requestTag = NXToyRequestTag.DeleteEmailPolicy.getValue();

                emailPolicyResult.result.policy = new NXPPolicy();
                emailPolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_EMAIL);

                NXLog.debug("EmailPolicy V2(Delete) : return result - " + result.toString());
                listener.onResult(emailPolicyResult);
            }
        });
    }

    /**
     * 과금 동의 관련 정책을 사용하여 과금의 동의 여부에 관한 다이얼로그를 보여주기 위한 메소드 입니다.
     * 정책에 따라 다이얼로그의 종류가 달라집니다.
     * @param activity
     * @param itemName 구매하는 아이템의 명칭
     * @param itemPrice 구매하는 아이템의 가격
     * @param listener
     */
    public void showFundsSettlement(final Activity activity, final String itemName, final String itemPrice, final NPListener listener){
        // Fetches the funds settlement policy through the V1 or V2 implementation and shows a
        // dialog chosen by its status. The caller hears the dialog's result, or a default result
        // when no dialog is shown.
        NXLog.debug("showSettlementFund  itemName:" + itemName+"  itemPrice:"+itemPrice);

        // Wraps the caller's listener for dialog results; under policy API version 2 the result is
        // retagged GetPolicyList before being passed on.
        final NPListener resultListener = new NPListener() {

            @Override
            public void onResult(NXToyResult nxToyResult) {
                if(listener != null){
                    if(getPolicyVersion()==2){
                        nxToyResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();
                    }
                    listener.onResult(nxToyResult);
                }
                return;
            }
        };

        NPListener getFundsSettlementListener = new NPListener() {

            @Override
            public void onResult(final NXToyResult result) {

                // A failure does not pass the server error through. The caller gets a new default
                // NXToyResult that keeps only the request tag.
                if( result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXLog.debug("Method Name : showFundsSettlement : error result : "+result.toString());

                    NXToyResult fundsSettlementErrorResult = new NXToyResult();
                    fundsSettlementErrorResult.requestTag = result.requestTag;

                    if(listener != null) listener.onResult(fundsSettlementErrorResult);

                } else {
                    NXToyFundsSettlementPolicyResult fundsSettlementResult = (NXToyFundsSettlementPolicyResult)result;

                    // A success with no policy is passed through untouched, and no dialog is
                    // shown.
                    if(fundsSettlementResult.result.policy == null){
                        if(listener != null) listener.onResult(result);
                        return;
                    }
                    final NXPPolicy fundsSettlementPolicy = fundsSettlementResult.result.policy;

                    // DISAGREE shows the settlement agreement dialog with the policy's terms;
                    // AGREE shows only the item confirmation dialog.
                    if ( fundsSettlementPolicy.getStatus() == POLICY_DISAGREE) {//POLICY_DISAGREE

                        NPSettlementFundDialog settlementFundDialog = NPSettlementFundDialog.newInsatnce(activity, itemName, itemPrice);
                        settlementFundDialog.setResultListener(resultListener);
                        settlementFundDialog.setPolicyTerms(fundsSettlementPolicy.getTermsList());
                        settlementFundDialog.showDialog(activity, "NPSettlementFundDialog");
                    } else if(fundsSettlementPolicy.getStatus() == POLICY_AGREE){//POLICY_AGREE

                        NPSettlementFundItemConfirmDialog settlementFundItemConfirmDialog = NPSettlementFundItemConfirmDialog.newInstance(activity, itemName, itemPrice, false);
                        settlementFundItemConfirmDialog.setResultListener(new NPSettlementFundItemConfirmDialog.NPSettlementFundItemConfirmListener() {
                            @Override
                            public void onConfirm(NXToyResult nxToyResult) {
                                if(resultListener != null) {
                                    resultListener.onResult(nxToyResult);
                                }
                            }

                            @Override
                            public void onClose(NXToyResult nxToyResult) {
                                if(resultListener != null) resultListener.onResult(nxToyResult);
                            }

                            // Cancel only logs, so the caller's listener is not called on this
                            // path.
                            @Override
                            public void onCancel() {
                                NXLog.debug("Back button visibility is gone");
                                NXLog.debug("On click back button - NPSettlementFundItemConfirmDialog");
                            }
                        });
                        settlementFundItemConfirmDialog.setPolicyTerms(fundsSettlementPolicy.getTermsList());
                        settlementFundItemConfirmDialog.showDialog(activity, "NPSettlementFundItemConfirmDialog");

                    } else {//POLICY_NONE or other

                        // NONE or any other status gets a default result carrying only the request
                        // tag, and no dialog is shown.
                        NXToyResult disagreeResult = new NXToyResult();
                        disagreeResult.requestTag = result.requestTag;

                        if(listener != null) listener.onResult(disagreeResult);
                    }
                }
            }
        } ;
        // The implementation is chosen when this line runs, so the policy API version in effect at
        // call time decides between V1 and V2.
        NXPFundsSettlementPolicy fundsSettlementPolicy = createFundsSettlementPolicy();
        fundsSettlementPolicy.getPolicy(activity, getFundsSettlementListener);

    }

    /**
     * 과금 동의 관련 정책을 설정하기 위한 메소드 입니다.
     * @param context
     * @param birth 생년월일
     * @param listener
     */
    public void putFundsSettlementPolicy(final Context context, final String birth, final NPListener listener){

        // The birth string goes to the implementation unchanged; the wrapper only forwards the
        // result to a non-null listener.
        NXPFundsSettlementPolicy fundsSettlementPolicy = createFundsSettlementPolicy();
        fundsSettlementPolicy.putPolicy(context, birth, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                if(listener != null) listener.onResult(nxToyResult);
            }
        });
    }

    /**
     * 정책의 버전과 필요에 따라 알맞는 정책 과금 처리를 위한 모듈을 생성하기 위해 사용하는 메소드 입니다.
     * @return 정책 필요에 대한 동작에 대해 정의된 모듈
     */
    private NXPFundsSettlementPolicy createFundsSettlementPolicy() {
        // Same rule as createPhoneNumberPolicy: exactly 1 selects V1, and any other value selects
        // V2.
        NXPFundsSettlementPolicy fundsSettlementPolicy = null;

        if(getPolicyVersion() == 1) {
            fundsSettlementPolicy = new NXPFundsSettlementPolicyImplV1();
        } else {
            fundsSettlementPolicy = new NXPFundsSettlementPolicyImplV2();
        }

        return fundsSettlementPolicy;
    }

    /**
     * 푸쉬정책이 등록되지 않은 유저의 푸쉬정책에 대해 기본 값을 설정하기 위한 메소드 입니다.
     * @param listener
     */
    public void setDefaultPushPolicyIfNotRegistered(final Context applicationContext, final NPListener listener){
        
        // Version 1 has no ad/night policy to set a default for, so the call ends immediately.
        if(NXPPush.getPushServiceVersion() == 1){
            
            if(listener != null) listener.onResult(new NXToyResult());
            return;
        }

        // Whatever happens, the listener receives a new default NXToyResult; the caller learns
        // only that the step finished, not whether a default was written.
        NXPPush.getPolicy(applicationContext, new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                NXPPushLog.d("getPushPolicyResult: " + result);
                if( result.errorCode == NXToyErrorCode.SUCCESS.getCode() ) {//success
                    if(listener != null) listener.onResult(new NXToyResult());
                    return;
                } else if(result.errorCode == NXPPushErrorCode.NotRegisteredNpsn.getValue()) {
                    // Users with no push policy registered default to both ad and night on, and
                    // the setPolicy outcome is ignored. getPushPolicy, by contrast, reports such
                    // users as both off without writing anything.
                    NXPPushPolicies policies = new NXPPushPolicies();
                    policies.setEnableAdPolicy(true);
                    policies.setEnableNightPolicy(true);
                    NXPPush.setPolicy(applicationContext, policies, new NPListener() {
                        @Override
                        public void onResult(final NXToyResult result) {
                            if(listener != null) listener.onResult(new NXToyResult());
                            return;
                        }
                    });
                } else{

                    if(listener != null) listener.onResult(new NXToyResult());
                    return;
                }
            }
        });
    }

    /**
     * 푸쉬 수신 정책을 가져오기 위한 메소드 입니다.
     * @param applicationContext
     * @param listener
     */
    public void getPushPolicy(final Context applicationContext, final NPListener listener){
        // A session must exist, because its login type is read directly.
        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        NXToySession session = sessionManager.getSession();
        // Users who are not logged in get TOYSERVER_AUTH_NOT_VALID before the version check runs.
        if(session.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()){
            NXToyResult result = new NXToyGetPushPolicyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user", "not logged in user");
            result.requestTag = NXToyRequestTag.GetPushPolicy.getValue();

            if(listener != null) listener.onResult(result);
            return;
        }
        else if(NXPPush.getPushServiceVersion() < 2){
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult result = new NXToyGetPushPolicyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage());
            result.requestTag = NXToyRequestTag.GetPushPolicy.getValue();

            if(listener != null) listener.onResult(result);
            return;
        }

        NXPPush.getPolicy(applicationContext, new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                // A user with no push policy yet is reported as a success with ad and night both
                // off; the original error is overwritten in the same result object.
                if( result.errorCode == NXPPushErrorCode.NotRegisteredNpsn.getValue() ) { // not registered npsn
                    NXToyGetPushPolicyResult getPushPolicyResult = (NXToyGetPushPolicyResult)result;
                    getPushPolicyResult.errorCode = NXToyErrorCode.SUCCESS.getCode();
                    getPushPolicyResult.errorText = "";
                    getPushPolicyResult.errorDetail = "";

                    NXPPushPolicies policies = new NXPPushPolicies();
                    policies.setEnableAdPolicy(false);
                    policies.setEnableNightPolicy(false);
                    getPushPolicyResult.result.policies = policies;

                    if(listener != null) listener.onResult(getPushPolicyResult);
                    return;
                }
                // Success and every other error pass through unchanged.
                if(listener != null) listener.onResult(result);
            }
        });
    }
    /**
     * 푸쉬 수신에 대한 설정(on/off)을 정책으로 설정하는 메소드 입니다.
     * @param applicationContext
     * @param agreeStatus 1 이면 광고성 푸쉬 수신을 설정(on)합니다.
     * @param listener
     */
    public void setPushPolicy(Context applicationContext,int agreeStatus, final NPListener listener){
        // This overload serves only push service version 1, the reverse of the NXPPushPolicies
        // overload below.
        int pushServiceVersion = NXPPush.getPushServiceVersion();

        if(pushServiceVersion != 1){
            // The error tag follows the requested change: OnPush for 1, OffPush for anything else.
            int requestTag = agreeStatus == 1 ? NXToyRequestTag.OnPush.getValue() : NXToyRequestTag.OffPush.getValue();
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult result = new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), requestTag);

            if(listener != null)listener.onResult(result);
            return;
        }
        // Only agreeStatus 1 turns ad push on; 0, 2 or any other value turns it off. Night push is
        // not set here.
        boolean isAdPolicyEnabled = agreeStatus == 1 ? true : false;

        NXPPushPolicies pushPolicies = new NXPPushPolicies();
        pushPolicies.setEnableAdPolicy(isAdPolicyEnabled);

        NXPPush.setPolicy(applicationContext, pushPolicies, listener);
    }

    /**
     * 푸쉬 수신에 대한 설정을 정책으로 설정하는 메소드 입니다.
     * 광고성 푸쉬 끄기/ 야간 광고성 끄의 설정을 해줍니다..
     * @param applicationContext
     * @param policies 설정 할 푸쉬 수신 설정 정책
     * @param listener
     */
    public void setPushPolicy(Context applicationContext,NXPPushPolicies policies, final NPListener listener){
        // Requires push service version 2 or higher. A null policies object gives ParameterInvalid
        // without calling NXPPush.
        if(NXPPush.getPushServiceVersion() < 2){
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult result = new NXToyResult(errorCode.getValue(), errorCode.getMessage(),errorCode.getMessage(), NXToyRequestTag.SetPushPolicy.getValue());

            if(listener != null)listener.onResult(result);
            return;
        }
        if(policies == null){
            NXPPushErrorCode errorCode = NXPPushErrorCode.ParameterInvalid;
            NXToyResult result = new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), NXToyRequestTag.SetPushPolicy.getValue());
            if(listener != null)listener.onResult(result);
            return;
        }

        NXPPush.setPolicy(applicationContext, policies, listener);
    }

    /**
     * Builds a version-1 style policy set with only the ad flag: in Korea it follows
     * didAgreeAdPushTerms, and elsewhere it is always on.
     */
    private NXPPushPolicies makeV1PushPolicies(final boolean didAgreeAdPushTerms){
        boolean isKorea =  NXToyLocaleManager.getInstance().getCountry() == NXLocale.COUNTRY.Korea;
        boolean isEnabledAdPush;

        if(isKorea){

            NXLog.debug("didAgreeAdPushTerms:"+didAgreeAdPushTerms);

            isEnabledAdPush = didAgreeAdPushTerms ? true : false;

        }else{//default push enabled true
            isEnabledAdPush = true;

        }

        NXPPushPolicies pushPolicies = new NXPPushPolicies();
        pushPolicies.setEnableAdPolicy(isEnabledAdPush);

        return pushPolicies;
    }

    /**
     * Version-2 counterpart covering both ad and night. In Korea each flag follows its own
     * agreement, so night may be on while ad is off, unlike the unregistered branch of
     * processSetupPolicyWithPushReceiveAgreement. Elsewhere both flags are on.
     */
    private NXPPushPolicies makeV2PushPolicies(final boolean didAgreeAdPushTerms, final boolean didAgreeNightPushTerms){
        boolean isEnabledAdPush = false;
        boolean isEnabledNightPush = false;
        NXPPushPolicies pushPolicies = new NXPPushPolicies();
        boolean isKorea =  NXToyLocaleManager.getInstance().getCountry() == NXLocale.COUNTRY.Korea;

        if(isKorea){

            NXLog.debug("didAgreeAdPushTerms:"+didAgreeAdPushTerms+", didAgreeNightPushTerms:"+didAgreeNightPushTerms);
            isEnabledAdPush = didAgreeAdPushTerms;
            isEnabledNightPush = didAgreeNightPushTerms;

            pushPolicies.setEnableAdPolicy(isEnabledAdPush);
            pushPolicies.setEnableNightPolicy(isEnabledNightPush);

        }else{//default push enabled true
            isEnabledAdPush = true;
            isEnabledNightPush = true;
            pushPolicies.setEnableAdPolicy(isEnabledAdPush);
            pushPolicies.setEnableNightPolicy(isEnabledNightPush);

        }
        return pushPolicies;
    }
}
