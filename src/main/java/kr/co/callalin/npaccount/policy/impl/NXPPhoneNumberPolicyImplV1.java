/*
 * Builds phone-number policy results from two server calls made through the policy manager
 * singleton. One is a terms policy list fetched with the "terms" key. The other is a
 * validatePolicy call for policy code 2505 that carries the phone number and a method of get, put
 * or delete. Each callback creates a fresh NXToyPhoneNumberPolicyResult and copies the error code,
 * text and detail on failure; otherwise it maps the server answer onto isSubscription and copies
 * that value into the attached NXPPolicy status. getPolicy chains the two calls and runs
 * validation only after the terms lookup succeeds. The class has no fields, so calls share no
 * state.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.toy.listener.NPListener;

/**
 * All four methods return void and report only through the listener, from inside a manager
 * callback.
 */
public class NXPPhoneNumberPolicyImplV1 implements NXPPhoneNumberPolicy
{

    /*######################################################################################################################
     * Override method
     *######################################################################################################################*/

    @Override
    public void hasPolicy(final Context context, final NPListener listener)
    {
        // Reports whether the user agreed to the terms entry with code 2505. The result is tagged
        // GetPolicy and always carries a type-3 NXPPolicy; with no listener the response is only
        // logged and dropped.
        NXLog.debug("PhoneNumberPolicy V1(Has)");

        NXPPolicyManager policyManager = NXPPolicyManager.getInstance();
        policyManager.getPolicyListV1(context, "terms", new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NXLog.debug("PhoneNumberPolicy V1(Has) : result - " + result.toString());

                // Built before the listener check so every branch below returns the same shape,
                // whatever the server answered.
                NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = new NXToyPhoneNumberPolicyResult(0, "", "");
                phoneNumberPolicyResult.requestTag = NXToyRequestTag.GetPolicy.getValue();
                phoneNumberPolicyResult.result.policy = new NXPPolicy();
                phoneNumberPolicyResult.result.policy.setType(3);

                if (listener == null)
                {
                    NXLog.debug("PhoneNumberPolicy V1(Has) : listener is null");
                }
                // Error
                else if (result.errorCode != NXToyErrorCode.SUCCESS.getCode())
                {
                    NXLog.debug("PhoneNumberPolicy V1(Has) : error return result - " + phoneNumberPolicyResult.toString());

                    // The server error fields are copied onto the new result, so the caller sees
                    // the failure under the GetPolicy tag instead of in the manager's own result
                    // object.
                    phoneNumberPolicyResult.errorCode = result.errorCode;
                    phoneNumberPolicyResult.errorText = result.errorText;
                    phoneNumberPolicyResult.errorDetail = result.errorDetail;

                    listener.onResult(phoneNumberPolicyResult);
                }
                // Success
                else
                {
                    // On success the manager result is assumed to be an NXToyPolicyResult; any
                    // other subtype throws ClassCastException here, inside the callback.
                    NXToyPolicyResult policyResult = (NXToyPolicyResult)result;
                    List<NXToyPolicy> policyList = policyResult.result.policy;

                    // An empty or missing list is not treated as an error: the caller gets the
                    // default result with the bare type-3 policy, and setStatus is never called on
                    // it because the return skips that step.
                    if (policyList == null || policyList.isEmpty())
                    {
                        NXLog.debug("PhoneNumberPolicy V1(Has) : policy is null");
                        listener.onResult(phoneNumberPolicyResult);
                        return;
                    }

                    // Each entry replaces the attached policy with one holding its terms. The scan
                    // stops on the first agreed 2505 entry; otherwise it ends holding the last
                    // entry's terms. Example: entries with codes 2501 and then 2505 (agreed) give
                    // the 2505 terms and isSubscription 1. Entries with code 2505 (not agreed) and
                    // then 2501 give the 2501 terms and the default isSubscription.
                    for (NXToyPolicy policy : policyList)
                    {
                        NXPPolicy nxPolicy = new NXPPolicy();
                        nxPolicy.setType(3);
                        nxPolicy.setTermsList(policy.terms);

                        phoneNumberPolicyResult.result.policy = nxPolicy;

                        if (policy.code == 2505 && policy.isTermsAgree == 1)
                        {
                            phoneNumberPolicyResult.result.isSubscription = 1;
                            break;
                        }
                    }

                    NXLog.debug("PhoneNumberPolicy V1(Has) : return result - " + phoneNumberPolicyResult.toString());

                    // Status is written after the loop, so it reflects the final isSubscription
                    // and not a value from one entry.
                    phoneNumberPolicyResult.result.policy.setStatus(phoneNumberPolicyResult.result.isSubscription);
                    listener.onResult(phoneNumberPolicyResult);
                }
            }
        });
    }

    /**
     * Checks the terms policy first and queries the phone number's validation state only when that
     * lookup succeeds; a failed lookup is forwarded as is, keeping its GetPolicy tag. The
     * isSubscription found by hasPolicy is not carried over, and the caller's result comes from
     * the validation answer alone.
     */
    @Override
    public void getPolicy(final Context context, final String phoneNumber, final NPListener listener)
    {
        NXLog.debug("PhoneNumberPolicy V1 : Get");

        // Has Policy
        hasPolicy(context, new NPListener() {
            @Override
            public void onResult(NXToyResult policyResult) {
                NXLog.debug("PhoneNumberPolicy V1(Get) : has policy result - " + policyResult.toString());

                // hasPolicy always delivers an NXToyPhoneNumberPolicyResult, so this cast holds
                // for every callback it makes.
                NXToyPhoneNumberPolicyResult hasPhoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)policyResult;

                // Error
                if (hasPhoneNumberPolicyResult.errorCode != NXToyErrorCode.SUCCESS.getCode())
                {
                    NXLog.debug("PhoneNumberPolicy V1(Get) : error return result(has policy request) - " + hasPhoneNumberPolicyResult.toString());

                    // The null check is made here because hasPolicy is always handed this non-null
                    // inner listener, so its own null guard never applies.
                    if (listener != null)
                    {
                        listener.onResult(hasPhoneNumberPolicyResult);
                    }
                }
                // Success
                else
                {
                    // Validate Policy
                    Map<String, Object> phoneNumberPolicyData = new HashMap<String, Object>();
                    // The manager receives the phone number exactly as passed in; this class
                    // neither formats it nor checks it for null.
                    phoneNumberPolicyData.put("phone", phoneNumber);
                    phoneNumberPolicyData.put("method", "get");

                    NXPPolicyManager policyManager = NXPPolicyManager.getInstance();
                    // Validation runs against policy code 2505, the same code hasPolicy looks for
                    // in the terms list.
                    policyManager.validatePolicy(2505, phoneNumberPolicyData, new NPListener() {
                        @Override
                        public void onResult(NXToyResult result) {
                            NXLog.debug("PhoneNumberPolicy V1(Get) : result - " + result.toString());

                            // Unlike hasPolicy, validation results are tagged ValidatePolicy and
                            // carry a type-1 policy.
                            NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = new NXToyPhoneNumberPolicyResult(0, "", "");
                            phoneNumberPolicyResult.requestTag = NXToyRequestTag.ValidatePolicy.getValue();
                            phoneNumberPolicyResult.result.policy = new NXPPolicy();
                            phoneNumberPolicyResult.result.policy.setType(1);

                            if (listener == null)
                            {
                                NXLog.debug("PhoneNumberPolicy V1(Get) : listener is null");
                            }
                            // Error
                            else if (result.errorCode != NXToyErrorCode.SUCCESS.getCode())
                            {
                                NXLog.debug("PhoneNumberPolicy V1(Get) : error return result - " + phoneNumberPolicyResult.toString());

                                phoneNumberPolicyResult.errorCode = result.errorCode;
                                phoneNumberPolicyResult.errorText = result.errorText;
                                phoneNumberPolicyResult.errorDetail = result.errorDetail;

                                listener.onResult(phoneNumberPolicyResult);
                            }
                            // Success
                            else
                            {
                                // Same cast assumption as in hasPolicy: a successful validation
                                // must arrive as an NXToyValidatePolicyResult.
                                NXToyValidatePolicyResult validatePolicyResult = (NXToyValidatePolicyResult) result;
                                int phoneNumberPolicyStatus = validatePolicyResult.result.code;

                                // Mapping for get: code 2501 (the number is kept, as getSmsEnabled
                                // reads it) gives 1 and 2505 gives 2. Any other code leaves
                                // isSubscription at its default, and status is set to that same
                                // value.
                                if (phoneNumberPolicyStatus == 2501)
                                {
                                    phoneNumberPolicyResult.result.isSubscription = 1;
                                }
                                else if (phoneNumberPolicyStatus == 2505)
                                {
                                    phoneNumberPolicyResult.result.isSubscription = 2;
                                }

                                NXLog.debug("PhoneNumberPolicy V1(Get) : return result - " + phoneNumberPolicyResult.toString());

                                // Keeping status equal to isSubscription lets callers read the
                                // outcome from either the result or the attached policy; for code
                                // 2505 both read 2.
                                phoneNumberPolicyResult.result.policy.setStatus(phoneNumberPolicyResult.result.isSubscription);

                                listener.onResult(phoneNumberPolicyResult);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends a put request for the phone number under policy 2505 and reports the validation
     * outcome. It needs no Context and skips the terms check that getPolicy runs first.
     */
    @Override
    public void putPolicy(String phoneNumber, final NPListener listener)
    {
        NXLog.debug("PhoneNumberPolicy V1(Put)");

        NXPPolicyManager policyManager = NXPPolicyManager.getInstance();

        Map<String, Object> phoneNumberPolicyData = new HashMap<String, Object>();
        phoneNumberPolicyData.put("phone", phoneNumber);
        // The method key is the only difference between the put, delete and get payloads sent to
        // validatePolicy.
        phoneNumberPolicyData.put("method", "put");

        policyManager.validatePolicy(2505, phoneNumberPolicyData, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NXLog.debug("PhoneNumberPolicy V1(Put) : result - " + result.toString());

                // Result setup matches getPolicy's validation branch: a ValidatePolicy tag and a
                // type-1 policy.
                NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = new NXToyPhoneNumberPolicyResult(0, "", "");
                phoneNumberPolicyResult.requestTag = NXToyRequestTag.ValidatePolicy.getValue();
                phoneNumberPolicyResult.result.policy = new NXPPolicy();
                phoneNumberPolicyResult.result.policy.setType(1);

                if (listener == null)
                {
                    NXLog.debug("PhoneNumberPolicy V1(Put) : listener is null");
                }
                // Error
                else if (result.errorCode != NXToyErrorCode.SUCCESS.getCode())
                {
                    NXLog.debug("PhoneNumberPolicy V1(Put) : error return result - " + phoneNumberPolicyResult.toString());

                    // Only the error fields are copied; isSubscription and status are left
                    // untouched.
                    phoneNumberPolicyResult.errorCode = result.errorCode;
                    phoneNumberPolicyResult.errorText = result.errorText;
                    phoneNumberPolicyResult.errorDetail = result.errorDetail;

                    listener.onResult(phoneNumberPolicyResult);
                }
                // Success
                else
                {
                    NXToyValidatePolicyResult validatePolicyResult = (NXToyValidatePolicyResult)result;
                    int phoneNumberPolicyStatus = validatePolicyResult.result.code;

                    // Mapping for put is the same as get: 2501 gives 1 and 2505 gives 2.
                    if (phoneNumberPolicyStatus == 2501)
                    {
                        phoneNumberPolicyResult.result.isSubscription = 1;
                    }
                    else if (phoneNumberPolicyStatus == 2505)
                    {
                        phoneNumberPolicyResult.result.isSubscription = 2;
                    }

                    NXLog.debug("PhoneNumberPolicy V1(Put) : return result - " + phoneNumberPolicyResult.toString());

                    // Example: a server code of 2501 after a put gives isSubscription 1 and status
                    // 1. Any code other than 2501 or 2505 leaves isSubscription at its default,
                    // and status takes that same default.
                    phoneNumberPolicyResult.result.policy.setStatus(phoneNumberPolicyResult.result.isSubscription);

                    listener.onResult(phoneNumberPolicyResult);
                }
            }
        });
    }

    /**
     * Same flow as putPolicy with the method set to delete. The tag and policy type are the same
     * as for put, so the caller tells outcomes apart only by the mapped code.
     */
    @Override
    public void deletePolicy(String phoneNumber, final NPListener listener)
    {
        NXLog.debug("PhoneNumberPolicy V1(Delete)");

        NXPPolicyManager policyManager = NXPPolicyManager.getInstance();

        Map<String, Object> phoneNumberPolicyData = new HashMap<String, Object>();
        phoneNumberPolicyData.put("phone", phoneNumber);
        phoneNumberPolicyData.put("method", "delete");

        policyManager.validatePolicy(2505, phoneNumberPolicyData, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NXLog.debug("PhoneNumberPolicy V1(Delete) : result - " + result.toString());

                NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = new NXToyPhoneNumberPolicyResult(0, "", "");
                phoneNumberPolicyResult.requestTag = NXToyRequestTag.ValidatePolicy.getValue();
                phoneNumberPolicyResult.result.policy = new NXPPolicy();
                phoneNumberPolicyResult.result.policy.setType(1);

                if (listener == null)
                {
                    NXLog.debug("PhoneNumberPolicy V1(Delete) : listener is null");
                }
                // Error
                else if (result.errorCode != NXToyErrorCode.SUCCESS.getCode())
                {
                    NXLog.debug("PhoneNumberPolicy V1(Delete) : error return result - " + phoneNumberPolicyResult.toString());

                    phoneNumberPolicyResult.errorCode = result.errorCode;
                    phoneNumberPolicyResult.errorText = result.errorText;
                    phoneNumberPolicyResult.errorDetail = result.errorDetail;

                    listener.onResult(phoneNumberPolicyResult);
                }
                // Success
                else
                {
                    NXToyValidatePolicyResult validatePolicyResult = (NXToyValidatePolicyResult)result;
                    int phoneNumberPolicyStatus = validatePolicyResult.result.code;

                    // Delete uses the same mapping as put and get (2501 gives 1, 2505 gives 2).
                    if (phoneNumberPolicyStatus == 2501)
                    {
                        phoneNumberPolicyResult.result.isSubscription = 1;
                    }
                    else if (phoneNumberPolicyStatus == 2505)
                    {
                        phoneNumberPolicyResult.result.isSubscription = 2;
                    }

                    NXLog.debug("PhoneNumberPolicy V1(Delete) : return result - " + phoneNumberPolicyResult.toString());

                    phoneNumberPolicyResult.result.policy.setStatus(phoneNumberPolicyResult.result.isSubscription);

                    listener.onResult(phoneNumberPolicyResult);
                }
            }
        });
    }
}
