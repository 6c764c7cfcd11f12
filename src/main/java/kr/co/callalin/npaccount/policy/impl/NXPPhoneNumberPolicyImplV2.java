/*
 * Implements the same phone-number policy contract using dedicated server requests instead of
 * policy validation. hasPolicy fetches the full policy list through the policy manager and picks
 * the first type-1 entry. getPolicy runs that lookup first and posts a get request only when it
 * succeeded and found such an entry. putPolicy and deletePolicy post their own requests, built
 * from the phone number, through the request postman singleton. They hand back the server's result
 * object itself, retagged and given a new type-1 policy. The class has no fields, so calls share
 * no state.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.request.NXToyDeletePhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutPhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPhoneNumberPolicyImplV2 implements NXPPhoneNumberPolicy
{

    /*######################################################################################################################
     * Override method
     *######################################################################################################################*/

    @Override
    public void hasPolicy(final Context context, final NPListener listener)
    {
        // Looks up the type-1 policy in the version-2 policy list; results are tagged
        // GetPolicyList.
        NXLog.debug("PhoneNumberPolicy V2(Has)");

        NXPPolicyManager policyManager = NXPPolicyManager.getInstance();
        policyManager.getPolicyListV2(context, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NXLog.debug("PhoneNumberPolicy V2(Has) : result - " + result.toString());

                // The cast runs before any other check, so every result from getPolicyListV2,
                // including failures, must be an NXToyGetPolicyListResult or the callback throws
                // ClassCastException.
                NXToyGetPolicyListResult policyListResult = (NXToyGetPolicyListResult)result;
                NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = new NXToyPhoneNumberPolicyResult(0, "", "");
                phoneNumberPolicyResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();

                if (listener == null)
                {
                    NXLog.debug("PhoneNumberPolicy V2(Has) : listener is null");
                }
                // Success
                else if (policyListResult.errorCode == NXToyErrorCode.SUCCESS.getCode())
                {
                    List<NXPPolicy> policys = policyListResult.result.policyList;

                    // The first type-1 entry wins and the scan stops. If none matches,
                    // result.policy keeps whatever the constructor set, which getPolicy checks for
                    // null.
                    for (NXPPolicy policy : policys)
                    {
                        if (policy.getType() == 1)
                        {
                            phoneNumberPolicyResult.result.policy = policy;
                            break;
                        }
                    }

                    NXLog.debug("PhoneNumberPolicy V2(Has) : return result - " + phoneNumberPolicyResult.toString());

                    listener.onResult(phoneNumberPolicyResult);
                }
                // Error
                else
                {
                    NXLog.debug("PhoneNumberPolicy V2(Has) : error return result - " + policyListResult.toString());

                    // error setting
                    phoneNumberPolicyResult.errorCode = result.errorCode;
                    phoneNumberPolicyResult.errorText = result.errorText;
                    phoneNumberPolicyResult.errorDetail = result.errorDetail;
                    // On error a placeholder type-1 policy is attached, so the caller still gets a
                    // policy object alongside the copied error fields.
                    phoneNumberPolicyResult.result.policy = new NXPPolicy();
                    phoneNumberPolicyResult.result.policy.setType(1);

                    listener.onResult(phoneNumberPolicyResult);
                }
            }
        });
    }

    /**
     * Posts the get request only after hasPolicy succeeds with a policy attached; both early exits
     * forward hasPolicy's result unchanged, with its GetPolicyList tag.
     */
    @Override
    public void getPolicy(final Context context, final String phoneNumber, final NPListener listener)
    {
        NXLog.debug("PhoneNumberPolicy V2(Get)");

        // Has Policy
        hasPolicy(context, new NPListener() {
            @Override
            public void onResult(NXToyResult policyResult) {
                NXLog.debug("PhoneNumberPolicy V2(Get) : has policy result - " + policyResult.toString());

                NXToyPhoneNumberPolicyResult hasPhoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)policyResult;

                // Error
                if (hasPhoneNumberPolicyResult.errorCode != NXToyErrorCode.SUCCESS.getCode())
                {
                    NXLog.debug("PhoneNumberPolicy V2(Get) : error return result(has policy request) - " + hasPhoneNumberPolicyResult.toString());

                    if (listener != null)
                    {
                        listener.onResult(hasPhoneNumberPolicyResult);
                    }
                }
                else if (hasPhoneNumberPolicyResult.result.policy == null)
                {
                    // A successful lookup with no type-1 policy still reaches the caller as the
                    // lookup's own result, so the caller must inspect result.policy to tell this
                    // case apart.
                    NXLog.debug("PhoneNumberPolicy V2(Get) : no exist policy - " + hasPhoneNumberPolicyResult.toString());

                    if (listener != null)
                    {
                        listener.onResult(hasPhoneNumberPolicyResult);
                    }
                }
                // Success
                else
                {
                    NXToyGetPhoneNumberPolicyRequest getPhoneNumberPolicyRequest = new NXToyGetPhoneNumberPolicyRequest();

                    NXToyRequestPostman requestPostman = NXToyRequestPostman.getInstance();
                    requestPostman.postRequest(getPhoneNumberPolicyRequest, new NXToyRequestListener() {
                        @Override
                        public void onComplete(NXToyResult result) {

                            if (listener == null)
                            {
                                NXLog.debug("PhoneNumberPolicy V2(Get) : listener is null");
                            }
                            else
                            {
                                NXLog.debug("PhoneNumberPolicy V2(Get) : result - " + result.toString());

                                // The postman's result object itself is retagged and returned, so
                                // postRequest must deliver an NXToyPhoneNumberPolicyResult here;
                                // any server error fields pass through unchanged on it.
                                NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)result;
                                phoneNumberPolicyResult.requestTag = NXToyRequestTag.GetPhoneNumberPolicy.getValue();
                                phoneNumberPolicyResult.result.policy = new NXPPolicy();
                                phoneNumberPolicyResult.result.policy.setType(1);

                                // The caller ends up with the policy found by hasPolicy attached
                                // to the get result.
                                phoneNumberPolicyResult.result.policy = hasPhoneNumberPolicyResult.result.policy;

                                NXLog.debug("PhoneNumberPolicy V2(Get) : return result - " + phoneNumberPolicyResult.toString());

                                listener.onResult(phoneNumberPolicyResult);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts a put request for the phone number. It returns the server result as is, apart from the
     * PutPhoneNumberPolicy tag and a new type-1 policy, whether the request succeeded or failed.
     */
    @Override
    public void putPolicy(String phoneNumber, final NPListener listener)
    {
        NXLog.debug("PhoneNumberPolicy V2(Put)");

        NXToyPutPhoneNumberPolicyRequest putPhoneNumberPolicyRequest = new NXToyPutPhoneNumberPolicyRequest(phoneNumber);

        NXToyRequestPostman requestPostman = NXToyRequestPostman.getInstance();
        requestPostman.postRequest(putPhoneNumberPolicyRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The result is logged before the null-listener check, so it appears in the log
                // even when it is then dropped.
                NXLog.debug("PhoneNumberPolicy V2(Put) : result - " + result.toString());

                if (listener == null)
                {
                    NXLog.debug("PhoneNumberPolicy V2(Put) : listener is null");
                }
                else
                {
                    // Same cast rule as in getPolicy: the postman result must be an
                    // NXToyPhoneNumberPolicyResult.
                    NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)result;
                    phoneNumberPolicyResult.requestTag = NXToyRequestTag.PutPhoneNumberPolicy.getValue();
                    phoneNumberPolicyResult.result.policy = new NXPPolicy();
                    phoneNumberPolicyResult.result.policy.setType(1);

                    NXLog.debug("PhoneNumberPolicy V2(Put) : return result - " + phoneNumberPolicyResult.toString());

                    listener.onResult(phoneNumberPolicyResult);
                }
            }
        });
    }

    /**
     * Mirrors putPolicy with a delete request and the DeletePhoneNumberPolicy tag. No success
     * check is made, so errors reach the caller in the same object.
     */
    @Override
    public void deletePolicy(String phoneNumber, final NPListener listener)
    {
        NXLog.debug("PhoneNumberPolicy V2(Delete)");

        NXToyDeletePhoneNumberPolicyRequest deletePhoneNumberPolicyRequest = new NXToyDeletePhoneNumberPolicyRequest(phoneNumber);

        NXToyRequestPostman requestPostman = NXToyRequestPostman.getInstance();
        requestPostman.postRequest(deletePhoneNumberPolicyRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                NXLog.debug("PhoneNumberPolicy V2(Delete) : result - " + result.toString());

                if (listener == null)
                {
                    NXLog.debug("PhoneNumberPolicy V2(Delete) : listener is null");
                }
                else
                {
                    NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)result;
                    phoneNumberPolicyResult.requestTag = NXToyRequestTag.DeletePhoneNumberPolicy.getValue();
                    phoneNumberPolicyResult.result.policy = new NXPPolicy();
                    phoneNumberPolicyResult.result.policy.setType(1);

                    NXLog.debug("PhoneNumberPolicy V2 : return result - " + phoneNumberPolicyResult.toString());

                    listener.onResult(phoneNumberPolicyResult);
                }
            }
        });
    }
}
