/*
 * Handles the account-menu step where the user switches to another sign-in type. createView
 * captures the dialog, activity, listener and current login type, builds the list of other types,
 * and inflates the change view. Tapping a type calls changeAccount with loginListener, which
 * branches on the result code. Withdrawal in progress leads to recoverUser. A user already in use
 * leads to resolveAlreadyLoginedUser, which reports back to the same listener. If channeling is
 * required, a guide alert appears. On success the result is reported, either directly or after a
 * confirmation alert. Any other error shows a toast. Back returns to the initial state.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuChangeView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPAccountMenuChangeState implements NXPAccountMenuState {
    private NXPAccountMenuChangeView changeView;
    private NXPAccountMenuDialog accountMenuDialog;
    private NPAccount account;
    private NXToyLocaleManager localeManager;
    /**
     * The login-type values offered as buttons. setAccountInfo clears and rebuilds this list on
     * every createView.
     */
    List<Integer> membershipType = new ArrayList<>();
    private Activity activity;
    private NPLoadingDialog loadingDialog;
    private NPListener listener;
    /**
     * The login type in effect when the view was built. loginListener uses it to pick the
     * guest-replacement path.
     */
    private int loginType;

    /**
     * Shared by changeAccount and resolveAlreadyLoginedUser, so a resolve call comes back through
     * these same branches. All handling runs on the UI thread.
     */
    private NPListener loginListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult result) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A result that is not an NXToyLoginResult is reported as is, and the menu
                    // closes. Otherwise recovery starts with the loading dialog still up, and
                    // recoverUserListener dismisses it later.
                    if (result.errorCode == NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode()) {
                        if (!(result instanceof NXToyLoginResult)) {
                            listener.onResult(result);
                            accountMenuDialog.dismiss();
                        } else {
                            NXToyLoginResult nxToyLoginResult = (NXToyLoginResult) result;
                            NXToySession nxToySession = NXToySessionManager.getInstance().getSession();

                            // withdrawExpiresIn is copied into the session only when temporary
                            // login info exists.
                            if (nxToySession.getTempUserLoginInfo() != null) {
                                nxToySession.getTempUserLoginInfo().put("withdrawExpiresIn", nxToyLoginResult.result.withdrawExpiresIn);
                            }
                            account.recoverUser(activity, recoverUserListener);
                        }
                    } else if (result.errorCode == NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode()) {
                        // The loading dialog stays up while the conflict is resolved, since the
                        // outcome comes back into this listener.
                        resolveAlreadyLoginUser();
                    } else if (result.errorCode == NXToyErrorCode.NEED_CHANNELING_AGREE.getCode()) {
                        // 네이버 채널링 해야하는 pc-nexon 계정
                        showChannelingGuideAlert(result);
                    } else if (result.errorCode == 0){
                        loadingDialog.dismiss();
                        if (!(result instanceof NXToyLoginResult)) {
                            listener.onResult(result);
                            accountMenuDialog.dismiss();
                        } else {
                            NXToyLoginResult nxToyLoginResult = (NXToyLoginResult) result;
                            // Applies only when the previous login was guest and loginResultType
                            // is 0 or 1. For example, a guest switching to Google with type 0 is
                            // reported at once with type 1. Every other success is set to type 2
                            // and confirmed through an alert first.
                            if (loginType == NXToyLoginType.LoginTypeGuest.getValue() &&
                                    (nxToyLoginResult.result.loginResultType == 0 || nxToyLoginResult.result.loginResultType == 1)) {
                                // 게스트 교체일 경우 기존 응답 값 그대로 사용
                                nxToyLoginResult.result.loginResultType = 1;
                                listener.onResult(result);
                                accountMenuDialog.dismiss();
                            } else {
                                // 교체시 loginSuccessAlertDialog 사용.
                                nxToyLoginResult.result.loginResultType = 2;
                                loginSuccessAlertDialog(result);
                            }
                        }

                    } else{
                        // The toast combines text and code, so errorText "Fail" with code 5 reads
                        // "Fail(5)". The menu stays open so the user can choose again.
                        loadingDialog.dismiss();
                        String toastMsg = result.errorText + "(" + result.errorCode + ")";
                        Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Handles the result of recoverUser. Success shows the same login-success alert as a normal
     * switch, and failure shows a "text(code)" toast.
     */
    private NPListener recoverUserListener = new NPListener() {
        @Override
        public void onResult(NXToyResult result) {
            loadingDialog.dismiss();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result.errorCode == 0) {
                        loginSuccessAlertDialog(result);
                    } else {
                        String toastMsg = result.errorText + "(" + result.errorCode + ")";
                        Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    @Override
    public View createView(final NXPAccountMenuDialog dialog) {
        // These fields are read by the listeners above, so createView must run before any button
        // can start a request.
        accountMenuDialog = dialog;
        this.activity = accountMenuDialog.getActivity();
        this.listener = accountMenuDialog.getToyResultListener();
        account = NPAccount.getInstance(this.activity);
        loginType = account.getLoginType();
        loadingDialog = new NPLoadingDialog(this.activity);

        Context context = activity.getApplicationContext();
        localeManager = NXToyLocaleManager.getInstance(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        changeView = (NXPAccountMenuChangeView) inflater.inflate(R.layout.nxp_account_menu_change, null);

        // The login type is read again here to build the list and mark the current type in the
        // view.
        int loginType = account.getLoginType();
        setAccountInfo(loginType);
        changeView.setLoginType(loginType);

        // 보여줄 리스트 세팅
        changeView.setMembershipList(membershipType);

        // membership 버튼 선택했을 경우 연결시처리를 여기서한다.
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every view other than the back button is expected to carry its login type as an
                // Integer tag.
                if (v.getId() == R.id.backBtn) {
                    onBackButtonPressed(dialog);
                } else {
                    Object tempLoginType = v.getTag();
                    // A button without a tag only logs an error, and no request is sent.
                    if(tempLoginType == null){
                        NXLog.error("loginType Tag is null");
                    } else {
                        Integer loginType = (Integer) tempLoginType;

                        // The spinner is shown only for the listed types. Any other type still
                        // calls changeAccount, just without the loading dialog.
                        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
                            case LoginTypeFaceBook:
                            case LoginTypeGoogle:
                            case LoginTypeTwitter:
                            case LoginTypeGuest:
                            case LoginTypeNaver:
                            case LoginTypeNaverChannel:
                            case LoginTypeNXNet:
                            case LoginTypeGameCenter:
                            case LoginTypeVKontakte:
                                loadingDialog.show();
                                break;
                            default:
                                break;
                        }

                        if (activity != null) {
                            account.changeAccount(activity, loginType, NXPAccountMenuChangeState.this.loginListener);
                        }
                    }
                }
            }
        });
        return changeView;
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        changeView.setCloseButtonClickListener(listener);
    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        onBackButtonPressed(dialog);
    }

    private void onBackButtonPressed(NXPAccountMenuDialog dialog) {
        dialog.changeState(new NXPAccountMenuInitialState());
    }

    /**
     * Filters the default login-type list from preferences. It drops the current type and guest.
     * It also drops GameCenter when the current type is Google and the
     * Google-sign-in-instead-of-GCID option is on. Example: defaults [Google, GameCenter, Guest,
     * Facebook] with current Google and the option on give [Facebook]. A missing controller or
     * list gives an empty list.
     */
    private void setAccountInfo(int loginType) {
        membershipType.clear();
        NXToyCommonPreferenceController prefCtl = NXToyCommonPreferenceController.getInstance();
        List<Integer> useMembershipList = null;
        if (prefCtl != null) {
            useMembershipList = prefCtl.getDefaultLoginTypeList();
        }

        if (useMembershipList == null) useMembershipList = new ArrayList<>();

        for (Integer loginTypeInfo : useMembershipList) {
            // The Integer is unboxed for the comparison with the int, so values are compared, not
            // references.
            if (loginTypeInfo == loginType) continue;
            if (loginTypeInfo == NPAccount.LoginTypeGuest) continue;

            boolean useOption = account.getOptions().isGoogleSignInInsteadOfGcidLogin();

            if (useOption && loginType == NPAccount.LoginTypeGoogle && loginTypeInfo == NPAccount.LoginTypeGameCenter) {
                continue;
            }

            membershipType.add(loginTypeInfo);
        }
    }

    /**
     * Expects errorDetail to be JSON with channelingErrorMessage and channelingUrl. When both pass
     * NXStringUtil.isNotNull, an alert offers to open the URL with ACTION_VIEW and then close the
     * menu. Cancel only closes the alert. A missing key or bad JSON throws JSONException and falls
     * back to a toast of errorText.
     */
    private void showChannelingGuideAlert(final NXToyResult result) {
        NXLog.debug("showChannelingGuideAlert :" + result.toString());
        try {
            JSONObject jsonObject = new JSONObject(result.errorDetail);
            String channelingErrorMessage = jsonObject.getString("channelingErrorMessage");
            final String channelingUrl = jsonObject.getString("channelingUrl");
            if (NXStringUtil.isNotNull(channelingErrorMessage) && NXStringUtil.isNotNull(channelingUrl)) {
                NXLog.debug("channelingErrorMessage & channelingUrl not null");

                new NXPAlertDialog.Builder(activity)
                        .setMessage(channelingErrorMessage)
                        .setPositiveButton(localeManager.getString(R.string.npres_channeling_agree_btn), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(channelingUrl));
                                activity.startActivity(intent);

                                accountMenuDialog.dismiss();
                            }
                        })
                        .setNegativeButton(localeManager.getString(R.string.npres_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .create().show();

            } else {
                NXLog.debug("channelingErrorMessage or channelingUrl is null");
                Toast.makeText(activity, result.errorText, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            NXLog.debug("exception e:" + e.toString());
            Toast.makeText(activity, result.errorText, Toast.LENGTH_SHORT).show();
        }

        // Runs after every branch, including the exception path, so the spinner from the tap
        // always ends here.
        loadingDialog.dismiss();
    }

    /**
     * The alert cannot be cancelled, so the result reaches the caller only through the confirm
     * button, which also closes the menu.
     */
    private void loginSuccessAlertDialog(final NXToyResult result) {
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(this.activity);
        builder.setCancelable(false);

        String yes = localeManager.getString(R.string.confirm);

        builder.setMessage(localeManager.getString(R.string.npres_account_menu_desc_login_success));
        builder.setPositiveButton(yes, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listener.onResult(result);
                accountMenuDialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Passes false when the current login is guest and true otherwise. The outcome returns to
     * loginListener, like a normal switch.
     */
    private void resolveAlreadyLoginUser() {
        if (account.getLoginType() == NPAccount.LoginTypeGuest) {
            account.resolveAlreadyLoginedUser(activity, false, loginListener);
        } else {
            account.resolveAlreadyLoginedUser(activity, true, loginListener);
        }
    }
}
