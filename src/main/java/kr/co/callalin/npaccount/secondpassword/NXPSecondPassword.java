/*
 * Keeps a client-side copy of an account's second-password state and runs each second-password
 * operation against the server. Every public operation builds its request object, hands it to the
 * shared NXToyRequestPostman singleton, and acts only in the asynchronous onComplete callback.
 * There it copies fields from the typed result into this object before calling the caller's
 * listener. getSecondPasswordInfo is the only call that fills isRequired, isReleased and terms;
 * the other calls refresh status and at most one more field. Getters return whatever the last
 * finished callback stored, so a read made before any reply arrives sees the constructor defaults.
 */
package kr.co.callalin.npaccount.secondpassword;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.request.NXToyGet2ndPasswordInfoRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToyRegister2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToyReset2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToySend2ndPasswordRegisteredEmailRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToySet2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToyUnregister2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToyVerify2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.result.NXToyGetSecondPasswordInfoResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToyRegisterSecondPasswordResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToyResetSecondPasswordResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToySendSecondPasswordRegisteredEmailResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToySetSecondPasswordResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToyUnregisterSecondPasswordResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToyVerifySecondPasswordResult;

/**
 * Package-private, so only code in this package can create it; one instance carries state across
 * successive calls, each callback overwriting what the previous one left.
 */
class NXPSecondPassword {
    /**
     * Both flags arrive from the server as integers and are stored as booleans by the private
     * setters, where only the value 1 counts as true.
     */
    private boolean isRequired;
    private boolean isReleased;
    private String emailId;
    /**
     * Starts at 10 and changes only when a verify reply carries a non-null result set.
     */
    private int remainedCount = 10;
    /**
     * Replaced after each call by mapping the reply's authStatus code through
     * NXPSecondPasswordState.getStateByCode.
     */
    private NXPSecondPasswordState status;
    /**
     * Left null by the constructor; only a successful info request assigns it.
     */
    private NXToyTerm terms;

    /**
     * Defaults describe an account with nothing registered: flags false, empty email and
     * Unregistered status.
     */
    public NXPSecondPassword() {
        this.isRequired = false;
        this.isReleased = false;
        this.emailId = "";
        this.status = NXPSecondPasswordState.Unregistered;
    }

    /**
     * Unlike the other operations, this one touches no field on failure, so a failed refresh
     * leaves every earlier value in place.
     */
    public void getSecondPasswordInfo(final NXPSecondPasswordListener secondPasswordListener) {
        NXToyGet2ndPasswordInfoRequest get2ndPasswordInfoRequest = new NXToyGet2ndPasswordInfoRequest();
        NXToyRequestPostman.getInstance().postRequest(get2ndPasswordInfoRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                NXLog.debug("Get second password information : " + result.toString());
                // The cast below runs only after this success check, so a failing reply is passed
                // to onFail without being read as the info result type.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    secondPasswordListener.onFail(result);
                } else {
                    NXToyGetSecondPasswordInfoResult getVerificationInfoResult = (NXToyGetSecondPasswordInfoResult) result;
                    NXToyGetSecondPasswordInfoResult.ResultSet verificationInfoResultSet = getVerificationInfoResult.result;
                    // Each flag is stored as true only when the server sends 1; for example, 0 or
                    // 2 both become false.
                    setIsRequired(verificationInfoResultSet.isRequired);
                    setIsReleased(verificationInfoResultSet.isReleased);
                    setEmailId(verificationInfoResultSet.email);
                    setStatus(NXPSecondPasswordState.getStateByCode(verificationInfoResultSet.authStatus));
                    setTerms(verificationInfoResultSet.terms);
                    // The listener gets the status field just assigned on the line above, not a
                    // separate copy taken from the reply.
                    secondPasswordListener.onSuccess(status);
                }
            }
        });
    }

    /**
     * The password only goes into the request and is not kept here. On a reply that has a result
     * set, the stored email becomes this argument rather than a value echoed by the server.
     */
    public void registerSecondPassword(final String emailId, String password, final NXPSecondPasswordListener secondPasswordListener) {
        NXToyRegister2ndPasswordRequest registerVerificationInfoRequest = new NXToyRegister2ndPasswordRequest(emailId, password);
        NXToyRequestPostman.getInstance().postRequest(registerVerificationInfoRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                NXLog.debug("Register second password : " + result.toString());
                // The cast runs before the error check, so this path relies on the postman
                // returning this result type for failing replies too.
                NXToyRegisterSecondPasswordResult registerResult = (NXToyRegisterSecondPasswordResult) result;
                NXToyRegisterSecondPasswordResult.ResultSet registerResultSet = registerResult.result;
                // State is copied before the error code is checked. If a failing reply still
                // carries a result set, status and email change even though the listener then gets
                // onFail. Without a result set, onSuccess reports the status left by an earlier
                // call.
                if(registerResultSet != null) {
                    setStatus(NXPSecondPasswordState.getStateByCode(registerResultSet.authStatus));
                    setEmailId(emailId);
                }
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    secondPasswordListener.onFail(result);
                } else {
                    secondPasswordListener.onSuccess(status);
                }
            }
        });
    }

    /**
     * Only status is refreshed here; the stored email and flags stay as they were.
     */
    public void sendSecondPasswordRegisteredEmail(final NXPSecondPasswordListener secondPasswordListener) {
        NXToySend2ndPasswordRegisteredEmailRequest send2ndPasswordRegisteredEmailRequest = new NXToySend2ndPasswordRegisteredEmailRequest();
        NXToyRequestPostman.getInstance().postRequest(send2ndPasswordRegisteredEmailRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                NXLog.debug("Resend second password confirm email : " + result.toString());
                NXToySendSecondPasswordRegisteredEmailResult sendSecondPasswordREgisteredEmailResult = (NXToySendSecondPasswordRegisteredEmailResult) result;
                NXToySendSecondPasswordRegisteredEmailResult.ResultSet sendSecondPasswordREgisteredEmailResultSet = sendSecondPasswordREgisteredEmailResult.result;
                if(sendSecondPasswordREgisteredEmailResultSet != null) {
                    setStatus(NXPSecondPasswordState.getStateByCode(sendSecondPasswordREgisteredEmailResultSet.authStatus));
                }
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    secondPasswordListener.onFail(result);
                } else {
                    secondPasswordListener.onSuccess(status);
                }
            }
        });
    }

    /**
     * When the reply has a result set, the email is reset to "", the same value the constructor
     * uses, so getEmailId() no longer returns the earlier address.
     */
    public void unregisterSecondPassword(final NXPSecondPasswordListener secondPasswordListener) {
        NXToyUnregister2ndPasswordRequest unregisterVerificationInfoRequest = new NXToyUnregister2ndPasswordRequest();
        NXToyRequestPostman.getInstance().postRequest(unregisterVerificationInfoRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                NXLog.debug("Unregister second password : " + result.toString());
                NXToyUnregisterSecondPasswordResult unregisterResult = (NXToyUnregisterSecondPasswordResult) result;
                NXToyUnregisterSecondPasswordResult.ResultSet unregisterResultSet = unregisterResult.result;
                if(unregisterResultSet != null) {
                    setStatus(NXPSecondPasswordState.getStateByCode(unregisterResultSet.authStatus));
                    setEmailId("");
                }
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    secondPasswordListener.onFail(result);
                } else {
                    secondPasswordListener.onSuccess(status);
                }
            }
        });
    }

    /**
     * The new password is sent only inside the request. The callback updates status alone, even
     * when a failing reply carries a result set.
     */
    public void setSecondPassword(String password, final NXPSecondPasswordListener secondPasswordListener) {
        NXToySet2ndPasswordRequest initializeVerificationPasswordRequest = new NXToySet2ndPasswordRequest(password);
        NXToyRequestPostman.getInstance().postRequest(initializeVerificationPasswordRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                NXLog.debug("Reset second password : " + result.toString());
                NXToySetSecondPasswordResult setResult = (NXToySetSecondPasswordResult) result;
                NXToySetSecondPasswordResult.ResultSet setResultSet = setResult.result;
                if(setResultSet != null) {
                    setStatus(NXPSecondPasswordState.getStateByCode(setResultSet.authStatus));
                }
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    secondPasswordListener.onFail(result);
                } else {
                    secondPasswordListener.onSuccess(status);
                }
            }
        });
    }

    /**
     * Sends no password. Only the status mapped from the reply is stored, under the same null
     * guard as the other operations.
     */
    public void resetSecondPassword(final NXPSecondPasswordListener secondPasswordListener) {
        NXToyReset2ndPasswordRequest resetVerificationPasswordRequest = new NXToyReset2ndPasswordRequest();
        NXToyRequestPostman.getInstance().postRequest(resetVerificationPasswordRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                NXLog.debug("Reset request second password : " + result.toString());
                NXToyResetSecondPasswordResult resetResult = (NXToyResetSecondPasswordResult) result;
                NXToyResetSecondPasswordResult.ResultSet resetResultSet = resetResult.result;
                if(resetResultSet != null) {
                    setStatus(NXPSecondPasswordState.getStateByCode(resetResultSet.authStatus));
                }
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    secondPasswordListener.onFail(result);
                } else {
                    secondPasswordListener.onSuccess(status);
                }
            }
        });
    }

    /**
     * Besides status, this path stores remainedCount. For example, if a reply with a failing error
     * code carries remainedCount 9, the field becomes 9 before onFail runs, so the listener can
     * read getRemainedCount() inside onFail and get 9.
     */
    public void verifySecondPassword(String password, final NXPSecondPasswordListener secondPasswordListener) {
        NXToyVerify2ndPasswordRequest verifyPasswordRequest = new NXToyVerify2ndPasswordRequest(password);
        NXToyRequestPostman.getInstance().postRequest(verifyPasswordRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                NXLog.debug("Verify second password : " + result.toString());
                NXToyVerifySecondPasswordResult verifyResult = (NXToyVerifySecondPasswordResult) result;
                NXToyVerifySecondPasswordResult.ResultSet verifyResultSet = verifyResult.result;
                if(verifyResultSet != null) {
                    setStatus(NXPSecondPasswordState.getStateByCode(verifyResultSet.authStatus));
                    setRemainedCount(verifyResultSet.remainedCount);
                }
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    secondPasswordListener.onFail(result);
                } else {
                    secondPasswordListener.onSuccess(status);
                }
            }
        });
    }

    /**
     * Returns the stored flag unchanged; it stays false until an info request succeeds with a
     * value of 1.
     */
    public boolean isRequired() {
        return (isRequired) ? true : false;
    }

    public boolean isReleased() {
        return (isReleased) ? true : false;
    }

    /**
     * Returns "" until a register reply or a successful info request sets it, and "" again after
     * an unregister reply with a result set.
     */
    public String getEmailId()
    {
        return this.emailId;
    }

    public NXPSecondPasswordState getStatus() {
        return status;
    }

    /**
     * Returns null until getSecondPasswordInfo has succeeded at least once.
     */
    public NXToyTerm getTerms() {
        return terms;
    }

    public int getRemainedCount() {
        return remainedCount;
    }

    /**
     * Any value other than 1 maps to false, so a missing or unexpected flag reads as not set.
     */
    private void setIsRequired(int isRequired) {
        this.isRequired = (isRequired == 1) ? true : false;
    }

    private void setIsReleased(int isReleased) {
        this.isReleased = (isReleased == 1) ? true : false;
    }

    private void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    /**
     * All state-changing callbacks go through this setter with the mapped authStatus, so status
     * always reflects the most recent reply that carried a result set.
     */
    private void setStatus(NXPSecondPasswordState status) {
        this.status = status;
    }

    private void setTerms(NXToyTerm terms) {
        this.terms = terms;
    }

    /**
     * Called only from the verify callback, and only when the verify reply carries a result set.
     */
    private void setRemainedCount(int remainedCount) {
        this.remainedCount = remainedCount;
    }

    /**
     * Each onComplete above calls exactly one of these two methods, after the fields for that
     * reply have already been updated.
     */
    public interface NXPSecondPasswordListener {
        /**
         * Receives the raw result, so the caller can read its errorCode and any data the reply
         * carried.
         */
        void onFail(NXToyResult result);
        /**
         * Receives this object's status field as it stands after the reply was applied.
         */
        void onSuccess(NXPSecondPasswordState status);
    }
}
