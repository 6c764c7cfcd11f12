/*
 * Coordinates the second-password flows on top of one shared NXPSecondPassword object: it checks
 * the session's login state, asks that object for the password info, and then either reports a
 * result at once, shows an alert, or hands off to NXPSecondPasswordViewHandler. Both
 * Activity-based flows, verify and setup, follow the same order: login check, info fetch, released
 * check, status check, then UI. The remaining public methods forward one operation each and turn
 * its success or failure into a tagged result. Results go to an NPListener that may be null, in
 * which case the outcome is dropped.
 */
package kr.co.callalin.npaccount.secondpassword;

import android.app.Activity;
import android.view.View;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordViewHandler;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Second password 관련 처리를 중간에서 담당하는 Manager
 */
public class NXPSecondPasswordManager {
    /**
     * The single NXPSecondPassword for the whole process; every getter and operation below reads
     * or acts through it, so they all share whatever it holds.
     */
    private NXPSecondPassword secondPassword;

    /**
     * Private so that the only instance is the one built by the holder class.
     */
    private NXPSecondPasswordManager() {
        this.secondPassword = new NXPSecondPassword();
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation thread-safe without locking.
     */
    private static class Singleton {
        private final static NXPSecondPasswordManager instance = new NXPSecondPasswordManager();
    }

    public static NXPSecondPasswordManager getInstance() {
        return Singleton.instance;
    }

    /**
     * This getter and the four below read straight from the shared secondPassword object, so their
     * values come from whichever call last filled it.
     */
    public NXPSecondPasswordState getStatus() {
        return this.secondPassword.getStatus();
    }

    public String getEmailId() {
        return this.secondPassword.getEmailId();
    }

    public NXToyTerm getTerms() {
        return this.secondPassword.getTerms();
    }

    public boolean isRequired() {
        return this.secondPassword.isRequired();
    }

    public int getRemainedCount() {
        return this.secondPassword.getRemainedCount();
    }

    /**
     * A session whose type is either the default value or the not-logined value counts as logged
     * out; any other login type counts as a logged-in user.
     */
    private boolean isNotLoginedUser() {
        int currentLoginType = NXToySessionManager.getInstance().getSession().getType();

        return currentLoginType == NXToyLoginType.LoginTypeDefault.getValue() || currentLoginType == NXToyLoginType.LoginTypeNotLogined.getValue();
    }

    /**
     * Asynchronous; the listener gets exactly one result per call from whichever branch is taken,
     * and some branches wait for UI first.
     */
    public void verifySecondPassword(final Activity activity, final NPListener resultListener) {
        NXToySessionManager.getInstance().getSession().getType();

        // 로그인 여부 체크 : Session Type 값이 Default 또는 NotLogined면 비로그인 처리
        if (isNotLoginedUser()) {
            // A logged-out user is answered at once with SECOND_PASSWORD_USER_NOT_FOUND and a
            // localized message, and no info request is made.
            NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_USER_NOT_FOUND.getCode(), NXToyLocaleManager.getInstance().getString(R.string.npres_second_password_error_message_not_login_user), "", NXToyRequestTag.VerifySecondPassword.getValue());
            // Even on error the result carries authStatus Unregistered, so callers can always read
            // a status.
            secondPasswordResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
            if (resultListener != null) {
                resultListener.onResult(secondPasswordResult);
            }
            return;
        }

        // The branch taken depends on the fetched info, so the released and required checks below
        // must run inside this callback and not before it.
        this.secondPassword.getSecondPasswordInfo(new NXPSecondPassword.NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState status) {
                // Both direct-answer branches below report the SUCCESS code; only authStatus tells
                // them apart.
                NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.VerifySecondPassword.getValue());

                // When the feature is not released, the user is reported as Unregistered, whatever
                // status the server sent.
                if (!NXPSecondPasswordManager.this.secondPassword.isReleased()) {
                    if (resultListener != null) {
                        secondPasswordResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
                        resultListener.onResult(secondPasswordResult);
                    }
                } else {
                    // Released but not required and Unregistered means there is nothing to verify,
                    // so the status is returned without showing any UI; a required or registered
                    // user falls through to the view handler.
                    if (!NXPSecondPasswordManager.this.secondPassword.isRequired() && status == NXPSecondPasswordState.Unregistered) {
                        if (resultListener != null) {
                            secondPasswordResult.result.authStatus = status.getValue();
                            resultListener.onResult(secondPasswordResult);
                        }
                    } else {
                        // View type 0 is what this verify flow passes, and setupSecondPassword
                        // passes 1 to the same handler.
                        doProcessBySecondPasswordStatus(activity, status, 0, new NPListener() {
                            @Override
                            public void onResult(NXToyResult result) {
                                // The cast relies on the view handler delivering an
                                // NXToySecondPasswordResult; its code and status are kept and only
                                // the tag is replaced.
                                NXToySecondPasswordResult secondPasswordResult = (NXToySecondPasswordResult) result;
                                secondPasswordResult.requestTag = NXToyRequestTag.VerifySecondPassword.getValue();

                                if (resultListener != null) {
                                    NXLog.debug("Verify second password (Success) : " + result.toString());
                                    resultListener.onResult(secondPasswordResult);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(NXToyResult nxToyResult) {
                if (resultListener != null) {
                    // Any fetch failure is mapped to SECOND_PASSWORD_SERVER_ERROR_INFO_NOT_FOUND;
                    // the original text is kept and the original result's toString becomes the
                    // detail.
                    NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INFO_NOT_FOUND.getCode(), nxToyResult.errorText, nxToyResult.toString(), NXToyRequestTag.VerifySecondPassword.getValue());
                    secondPasswordResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
                    NXLog.debug("Verify second password (Fail) : " + nxToyResult.toString());

                    resultListener.onResult(secondPasswordResult);
                }
            }
        });
    }

    /**
     * Same login-check and fetch order as the verify flow, but with the SetupSecondPassword tag,
     * view type 1, and a dialog when the feature is not released.
     */
    public void setupSecondPassword(final Activity activity, final NPListener resultListener) {
        // 로그인 여부 체크 : Session Type 값이 Default 또는 NotLogined면 비로그인 처리
        if (isNotLoginedUser()) {
            // Logged-out users get the same not-found result as in verify, differing only in the
            // request tag.
            NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_USER_NOT_FOUND.getCode(), NXToyLocaleManager.getInstance().getString(R.string.npres_second_password_error_message_not_login_user), "", NXToyRequestTag.SetupSecondPassword.getValue());
            secondPasswordResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
            if (resultListener != null) {
                resultListener.onResult(secondPasswordResult);
            }
            return;
        }

        this.secondPassword.getSecondPasswordInfo(new NXPSecondPassword.NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState state) {
                // When the feature is not released, the flow shows a dialog, and the listener is
                // called only after the user taps the positive button.
                if (!NXPSecondPasswordManager.this.secondPassword.isReleased()) {
                    final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

                    // setCancelable(false) removes back-press dismissal, so the positive button is
                    // the only way shown here to close the dialog and deliver a result.
                    NXPAlertDialog.Builder alertDialog = new NXPAlertDialog.Builder(activity);
                    alertDialog
                            .setMessage(localeManager.getString(R.string.npres_second_password_error_message_not_used))
                            .setCancelable(false)
                            .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (resultListener != null) {
                                        // The same localized message fills both the error text and
                                        // the error detail.
                                        NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_NOT_RELEASED.getCode(), localeManager.getString(R.string.npres_second_password_error_message_not_used), localeManager.getString(R.string.npres_second_password_error_message_not_used), NXToyRequestTag.SetupSecondPassword.getValue());
                                        secondPasswordResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
                                        resultListener.onResult(secondPasswordResult);
                                    }
                                }
                            })
                            .create().show();
                } else {
                    // Unlike verify, setup skips the not-required/Unregistered shortcut and opens
                    // the view handler for any status once the feature is released.
                    doProcessBySecondPasswordStatus(activity, state, 1, new NPListener() {
                        @Override
                        public void onResult(NXToyResult result) {
                            // A fresh SUCCESS result is built here, so only authStatus is carried
                            // over from the handler's result; its error code and text are not
                            // passed on.
                            NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.SetupSecondPassword.getValue());
                            secondPasswordResult.result.authStatus = ((NXToySecondPasswordResult) result).result.authStatus;

                            if (resultListener != null) {
                                NXLog.debug("Setup second password (Success) : " + result.toString());
                                resultListener.onResult(secondPasswordResult);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(NXToyResult nxToyResult) {
                if (resultListener != null) {
                    // Setup passes the fetch error's code, text and detail through unchanged,
                    // whereas verify replaces the code.
                    NXToySecondPasswordResult verificationResult = new NXToySecondPasswordResult(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail, NXToyRequestTag.SetupSecondPassword.getValue());
                    NXLog.debug("Setup second password (Fail) : " + nxToyResult.toString());

                    resultListener.onResult(verificationResult);
                }
            }
        });
    }

    // 2차 비밀번호 상태와 요청 뷰 타입에 따라 뷰 처리를 해주는 메서드
    public void doProcessBySecondPasswordStatus(Activity activity, NXPSecondPasswordState passwordStatus, int requestViewType, NPListener resultListener) {
        // A new handler is built for each call; requestViewType is 0 from verify and 1 from setup,
        // and the listener receives whatever result the handler produces.
        NXPSecondPasswordViewHandler secondPasswordViewHandler = new NXPSecondPasswordViewHandler(activity, requestViewType, passwordStatus);
        secondPasswordViewHandler.doProcess(resultListener);
    }

    /**
     * This method and the ones below share one pattern: forward the call, answer SUCCESS with an
     * empty text on success, and copy the error code, text and detail on failure, each with its
     * own request tag.
     */
    public void registerSecondPassword(String emailId, String password, final NPListener resultListener) {
        this.secondPassword.registerSecondPassword(emailId, password, new NXPSecondPassword.NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState state) {
                if (resultListener != null) {
                    resultListener.onResult(new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.RegisterSecondPassword.getValue()));
                }
            }

            @Override
            public void onFail(NXToyResult nxToyResult) {
                if (resultListener != null) {
                    NXToySecondPasswordResult verificationResult = new NXToySecondPasswordResult(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail, NXToyRequestTag.RegisterSecondPassword.getValue());
                    resultListener.onResult(verificationResult);
                }
            }
        });
    }

    /**
     * Note that the success result here is a plain NXToyResult, while the failure result is an
     * NXToySecondPasswordResult.
     */
    public void unreigsterSecondPassword(final NPListener resultListener) {
        this.secondPassword.unregisterSecondPassword(new NXPSecondPassword.NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState state) {
                if (resultListener != null) {
                    resultListener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.UnregisterSecondPassword.getValue()));
                }
            }

            @Override
            public void onFail(NXToyResult nxToyResult) {
                if (resultListener != null) {
                    NXToySecondPasswordResult verificationResult = new NXToySecondPasswordResult(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail, NXToyRequestTag.UnregisterSecondPassword.getValue());
                    resultListener.onResult(verificationResult);
                }
            }
        });
    }

    /**
     * Both the success and the failure results of this method carry the UnregisterSecondPassword
     * request tag.
     */
    public void sendSecondPasswordRegisteredEmail(final NPListener resultListener) {
        this.secondPassword.sendSecondPasswordRegisteredEmail(new NXPSecondPassword.NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState state) {
                if (resultListener != null) {
                    resultListener.onResult(new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.UnregisterSecondPassword.getValue()));
                }
            }

            @Override
            public void onFail(NXToyResult nxToyResult) {
                if (resultListener != null) {
                    NXToySecondPasswordResult verificationResult = new NXToySecondPasswordResult(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail, NXToyRequestTag.UnregisterSecondPassword.getValue());
                    resultListener.onResult(verificationResult);
                }
            }
        });
    }

    /**
     * The state passed to onSuccess is not used; the caller only learns that the reset succeeded.
     */
    public void resetSecondPassword(final NPListener resultListener) {
        this.secondPassword.resetSecondPassword(new NXPSecondPassword.NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState state) {
                if (resultListener != null) {
                    resultListener.onResult(new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.ResetSecondPassword.getValue()));
                }
            }

            @Override
            public void onFail(NXToyResult nxToyResult) {
                if (resultListener != null) {
                    NXToySecondPasswordResult verificationResult = new NXToySecondPasswordResult(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail, NXToyRequestTag.ResetSecondPassword.getValue());
                    resultListener.onResult(verificationResult);
                }
            }
        });
    }

    /**
     * Sends the new password through the shared object; on success the result carries the
     * SetSecondPassword tag and no authStatus is set.
     */
    public void setSecondPassword(String password, final NPListener resultListener) {
        this.secondPassword.setSecondPassword(password, new NXPSecondPassword.NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState state) {
                if (resultListener != null) {
                    resultListener.onResult(new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.SetSecondPassword.getValue()));
                }
            }

            @Override
            public void onFail(NXToyResult nxToyResult) {
                if (resultListener != null) {
                    NXToySecondPasswordResult verificationResult = new NXToySecondPasswordResult(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail, NXToyRequestTag.SetSecondPassword.getValue());
                    resultListener.onResult(verificationResult);
                }
            }
        });
    }

    /**
     * Overload of the Activity-based verify: it checks the given password directly, without the
     * login check, the info fetch or any UI, and tags both outcomes with SetSecondPassword.
     */
    public void verifySecondPassword(String password, final NPListener resultListener) {
        this.secondPassword.verifySecondPassword(password, new NXPSecondPassword.NXPSecondPasswordListener() {
            @Override
            public void onSuccess(NXPSecondPasswordState state) {
                if (resultListener != null) {
                    resultListener.onResult(new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.SetSecondPassword.getValue()));
                }
            }

            @Override
            public void onFail(NXToyResult nxToyResult) {
                if (resultListener != null) {
                    NXToySecondPasswordResult verificationResult = new NXToySecondPasswordResult(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail, NXToyRequestTag.SetSecondPassword.getValue());
                    resultListener.onResult(verificationResult);
                }
            }
        });
    }
}
