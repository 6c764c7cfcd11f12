/*
 * Chooses and shows the second-password screen for a request, then walks the user through
 * follow-up screens until a final result reaches the caller. doProcess maps the stored state and
 * request type to a view-type code, builds a matching presenter and view, and shows them in a new
 * NXPSecondPasswordDialog. Each presenter gets an action listener bound to its view type. On
 * success or failure that listener either opens the next screen through showSecondPasswordView or
 * passes the result to the listener given to doProcess. The activity, request type, state and
 * result listener are shared by every screen the handler opens.
 */
package kr.co.callalin.toy.android.ui.secondpassword;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.presenter.NXPBasePresenter;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.view.NXPBaseView;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.pending.NXPSecondPasswordLockPendingPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.pending.NXPSecondPasswordRegisterPendingPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.pending.NXPSecondPasswordResetPendingPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.register.NXPSecondPasswordChangePasswordPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.register.NXPSecondPasswordGenerationPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.setting.NXPSecondPasswordSetupPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.verification.NXPSecondPasswordVerifyForJoinPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.presenter.verification.NXPSecondPasswordVerifyForUnregisterPresenter;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordPendingView;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordRegisterView;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordSetupView;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordVerifyView;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordViewHandler {
    /**
     * 2차 비밀번호 인증
     */
    public static final int REQUEST_TYPE_VERIFY = 0;
    /**
     * 2차 비밀번호 설정
     */
    public static final int REQUEST_TYPE_SETUP = 1;

    /**
     * Internal screen codes used by getViewType, createPresenter, createView and the action
     * listener to pick the presenter, the view and the next step. They are separate from the
     * public request types, even though both start at 0.
     */
    private static final int VIEW_TYPE_REGISTER_GENERATION = 0;
    private static final int VIEW_TYPE_REGISTER_CHANGE_PASSWORD_VERIFY = 1;
    private static final int VIEW_TYPE_REGISTER_CHANGE_PASSWORD_SETUP = 2;
    private static final int VIEW_TYPE_PENDING_REGISTER = 3;
    private static final int VIEW_TYPE_PENDING_LOCKED = 4;
    private static final int VIEW_TYPE_PENDING_RESET = 5;
    private static final int VIEW_TYPE_VERIFY = 6;
    private static final int VIEW_TYPE_SETUP = 7;
    private static final int VIEW_TYPE_SETUP_UNREGISTER_VERIFY = 8;
    private static final int VIEW_TYPE_SETUP_CHANGE_PASSWORD = 9;

    private Activity activity;
    private int requestApiType;
    private NPListener resultListener;
    /**
     * State given at construction. It decides only the first screen, and every dialog opened
     * later, including follow-up screens, is created with this same state code.
     */
    private NXPSecondPasswordState status;

    /**
     * requestApi is expected to be REQUEST_TYPE_VERIFY or REQUEST_TYPE_SETUP. getRequestTag and
     * getViewType treat any other value like setup.
     */
    public NXPSecondPasswordViewHandler(Activity activity, int requestApi, NXPSecondPasswordState status) {
        this.activity = activity;
        this.requestApiType = requestApi;
        this.status = status;
    }

    /**
     * 프로세스 실행
     *
     * @param resultListener 결과 Listener
     */
    public void doProcess(NPListener resultListener) {
        // Stored before any dialog is shown, since every later screen reports back through this
        // listener via sendResult.
        this.resultListener = resultListener;

        int viewType = getViewType();
        showSecondPasswordView(viewType);
    }

    private void showSecondPasswordView(int viewType) {
        // Presenter and view are built from the same view type and placed in a fresh dialog on
        // each call, so moving to the next screen always means showing a new dialog.
        NXPBasePresenter presenter = createPresenter(viewType);
        NXPBaseView view = createView(viewType);

        NXPSecondPasswordDialog dialog = NXPSecondPasswordDialog.newInstance(activity,
                status.getValue());
        dialog.setPresenter(presenter);
        dialog.setView(view);
        dialog.show(activity.getFragmentManager(), NXPSecondPasswordDialog.TAG);

    }

    private void sendResult(NXToyResult result) {
        // Without a listener the result is dropped silently.
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }


    public int getRequestTag() {
        // Any request type other than REQUEST_TYPE_VERIFY maps to the setup tag.
        return requestApiType == REQUEST_TYPE_VERIFY ? NXToyRequestTag.VerifySecondPassword.getValue() : NXToyRequestTag.SetupSecondPassword.getValue();
    }

    /**
     * A state that matches none of the branches, including null, keeps the initial 0, which is
     * VIEW_TYPE_REGISTER_GENERATION. Reset and Registered also depend on the request type:
     * Registered with REQUEST_TYPE_SETUP gives VIEW_TYPE_SETUP, and Registered with
     * REQUEST_TYPE_VERIFY gives VIEW_TYPE_VERIFY. The pending-reset and unregister-verify screens
     * are never chosen here; they are reached only through the action listener.
     */
    private int getViewType() {
        int viewType = 0;
        if (status == NXPSecondPasswordState.Unregistered) {
            viewType = VIEW_TYPE_REGISTER_GENERATION;
        } else if (status == NXPSecondPasswordState.Processing) {
            viewType = VIEW_TYPE_PENDING_REGISTER;
        } else if (status == NXPSecondPasswordState.Locked) {
            viewType = VIEW_TYPE_PENDING_LOCKED;
        } else if (status == NXPSecondPasswordState.Reset) {
            if (requestApiType == REQUEST_TYPE_VERIFY) {
                viewType = VIEW_TYPE_REGISTER_CHANGE_PASSWORD_VERIFY;
            } else {
                viewType = VIEW_TYPE_REGISTER_CHANGE_PASSWORD_SETUP;
            }
        } else if (status == NXPSecondPasswordState.Registered) {
            if (requestApiType == REQUEST_TYPE_VERIFY) {
                viewType = VIEW_TYPE_VERIFY;
            } else {
                viewType = VIEW_TYPE_SETUP;
            }
        }

        return viewType;

    }

    private NXPBasePresenter createPresenter(int viewType) {
        NXPBasePresenter presenter = null;
        // Both change-password types share one presenter class and are told apart only by the view
        // type captured in their action listener.
        switch (viewType) {
            case VIEW_TYPE_REGISTER_GENERATION: {
                presenter = new NXPSecondPasswordGenerationPresenter(activity);
                break;
            }
            case VIEW_TYPE_REGISTER_CHANGE_PASSWORD_VERIFY:
            case VIEW_TYPE_REGISTER_CHANGE_PASSWORD_SETUP: {
                presenter = new NXPSecondPasswordChangePasswordPresenter(activity);
                break;
            }
            case VIEW_TYPE_PENDING_REGISTER: {
                presenter = new NXPSecondPasswordRegisterPendingPresenter(activity);
                break;
            }
            case VIEW_TYPE_PENDING_LOCKED: {
                presenter = new NXPSecondPasswordLockPendingPresenter(activity);
                break;
            }
            case VIEW_TYPE_PENDING_RESET: {
                presenter = new NXPSecondPasswordResetPendingPresenter(activity);
                break;
            }
            case VIEW_TYPE_VERIFY: {
                presenter = new NXPSecondPasswordVerifyForJoinPresenter(activity);
                break;
            }
            case VIEW_TYPE_SETUP: {
                presenter = new NXPSecondPasswordSetupPresenter(activity);
                break;
            }
            case VIEW_TYPE_SETUP_UNREGISTER_VERIFY: {
                presenter = new NXPSecondPasswordVerifyForUnregisterPresenter(activity);
                break;
            }
            case VIEW_TYPE_SETUP_CHANGE_PASSWORD: {
                presenter = new NXPSecondPasswordResetPendingPresenter(activity);
                break;
            }
        }
        // The listener captures viewType, so the same presenter class can lead to different next
        // screens depending on how it was reached.
        if (presenter != null) {
            presenter.setActionListener(createActionListener(viewType));
        }
        return presenter;
    }

    private NXPBaseView createView(int viewType) {
        NXPBaseView view = null;
        // Several view types share a view class: the three register types use the register view
        // and the pending types use the pending view, so only the presenter differs between them.
        switch (viewType) {
            case VIEW_TYPE_REGISTER_GENERATION:
            case VIEW_TYPE_REGISTER_CHANGE_PASSWORD_VERIFY:
            case VIEW_TYPE_REGISTER_CHANGE_PASSWORD_SETUP: {
                view = (NXPBaseView) NXPSecondPasswordRegisterView.createView(activity);
                break;
            }
            case VIEW_TYPE_PENDING_REGISTER:
            case VIEW_TYPE_PENDING_LOCKED:
            case VIEW_TYPE_PENDING_RESET:
            case VIEW_TYPE_SETUP_CHANGE_PASSWORD: {
                view = (NXPBaseView) NXPSecondPasswordPendingView.createView(activity);
                break;
            }
            case VIEW_TYPE_VERIFY:
            case VIEW_TYPE_SETUP_UNREGISTER_VERIFY: {
                view = (NXPBaseView) NXPSecondPasswordVerifyView.createView(activity);
                break;
            }
            case VIEW_TYPE_SETUP: {
                view = (NXPBaseView) NXPSecondPasswordSetupView.createView(activity);
                break;
            }
        }

        return view;

    }

    private NXPActionListener createActionListener(final int viewType) {
        return new NXPActionListener() {
            @Override
            public void onCancel(NXToyResult result) {
                // Cancel never opens another screen; it always ends the flow.
                sendResult(result);
            }

            @Override
            public void onSuccess(NXToyResult result) {
                // Assumes every presenter reports a NXToySecondPasswordResult; any other
                // NXToyResult type makes this cast throw.
                NXToySecondPasswordResult secondPasswordResult = (NXToySecondPasswordResult) result;

                // The result's authStatus is compared with state values to pick the next screen.
                // For example, a successful VIEW_TYPE_SETUP whose authStatus equals Unregistered's
                // value opens VIEW_TYPE_SETUP_UNREGISTER_VERIFY, and success there with any status
                // other than Reset ends the flow through sendResult. Generation success always
                // moves to the pending-register screen, and the change-password types move on to
                // verify or setup without returning a result.
                switch (viewType) {
                    case VIEW_TYPE_REGISTER_GENERATION: {
                        showSecondPasswordView(VIEW_TYPE_PENDING_REGISTER);
                        break;
                    }
                    case VIEW_TYPE_VERIFY:
                        if (secondPasswordResult.result.authStatus == NXPSecondPasswordState.Reset.getValue()) {
                            showSecondPasswordView(VIEW_TYPE_PENDING_RESET);
                        } else {
                            sendResult(result);
                        }
                        break;
                    case VIEW_TYPE_REGISTER_CHANGE_PASSWORD_VERIFY: {
                        showSecondPasswordView(VIEW_TYPE_VERIFY);
                        break;
                    }
                    case VIEW_TYPE_REGISTER_CHANGE_PASSWORD_SETUP: {
                        showSecondPasswordView(VIEW_TYPE_SETUP);
                        break;
                    }
                    case VIEW_TYPE_SETUP: {
                        if (secondPasswordResult.result.authStatus == NXPSecondPasswordState.Reset.getValue()) {
                            showSecondPasswordView(VIEW_TYPE_PENDING_RESET);
                        } else if (secondPasswordResult.result.authStatus == NXPSecondPasswordState.Unregistered.getValue()) {
                            showSecondPasswordView(VIEW_TYPE_SETUP_UNREGISTER_VERIFY);
                        } else {
                            sendResult(result);
                        }
                        break;
                    }
                    case VIEW_TYPE_SETUP_UNREGISTER_VERIFY: {
                        if (secondPasswordResult.result.authStatus == NXPSecondPasswordState.Reset.getValue()) {
                            showSecondPasswordView(VIEW_TYPE_PENDING_RESET);
                        } else {
                            sendResult(result);
                        }
                        break;
                    }
                    default: {
                        sendResult(result);
                        break;
                    }
                }

            }

            @Override
            public void onFail(NXToyResult result) {
                NXToySecondPasswordResult secondPasswordResult = (NXToySecondPasswordResult) result;

                // On failure only the two verify screens can continue: an authStatus equal to
                // Locked's value opens the pending-locked screen, and every other failure goes
                // straight to the caller.
                switch (viewType) {
                    case VIEW_TYPE_VERIFY:
                    case VIEW_TYPE_SETUP_UNREGISTER_VERIFY: {
                        if (secondPasswordResult.result.authStatus == NXPSecondPasswordState.Locked.getValue()) {
                            showSecondPasswordView(VIEW_TYPE_PENDING_LOCKED);
                        } else {
                            sendResult(result);
                        }
                        break;
                    }

                    default: {
                        sendResult(result);
                        break;
                    }
                }

            }
        };
    }

}
