/*
 * Shows a dialog where the user picks a login method from a list of integer login types passed in
 * through the fragment arguments, and reports the outcome to an NPListener the caller sets. A
 * tapped button's tag is parsed into a login type. An accepted type hides the view, shows a
 * progress dialog and starts NPAccount.login, whose callback loginListener runs on the UI thread.
 * That callback either reports success and dismisses, or branches on the error code into user
 * recovery, resolving an already logged-in user, a channeling agreement alert or a toast. Back and
 * close report a user-canceled result only while no progress dialog is showing.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginSelectView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONObject;

public class NXPLoginSelectDialog extends NPDialogBase implements NXPLoginSelectView.NXPLoginButtonClickListener {

    public static final String TAG = "NXPLoginSelectDialog";
    /**
     * Argument key that newInstance writes the membership list under and onCreateDialog reads it
     * back from.
     */
    public static final String KEY_MEMBERSHIP_INFO = "useMembershipInfo";
    private NXPLoginSelectView nxpLoginSelectView;
    /**
     * Login types to offer, read from the arguments in onCreateDialog; it stays null when the base
     * class returns no dialog.
     */
    private ArrayList<Integer> membershipList;
    /**
     * Receives this dialog's outcome; it may be null, and each report checks for that first.
     */
    private NPListener resultListener;
    /**
     * Obtained in onActivityCreated; onBackPressed and both listeners read it, so they depend on
     * that step having run.
     */
    private NXToyLocaleManager localeManager;

    /**
     * Turns the caller's List into the ArrayList<Integer> that Bundle.putIntegerArrayList takes by
     * serialising it to JSON and parsing it back with a TypeToken for that type, so any List
     * implementation is accepted. The theme from getToyDefaultTheme is stored under the
     * android:theme key next to it.
     */
    public static NXPLoginSelectDialog newInstance(Activity activity, List<Integer> useMembershipList) {
        String listStr = NXJsonUtil.toJsonString(useMembershipList);
        // The anonymous subclass keeps the generic type ArrayList<Integer> available at runtime
        // for the parser.
        Type type = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        ArrayList<Integer> memberships = (ArrayList<Integer>) NXJsonUtil.fromObject(listStr, type);

        NXPLoginSelectDialog loginSelectDialog = new NXPLoginSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putIntegerArrayList(KEY_MEMBERSHIP_INFO, memberships);
        loginSelectDialog.setArguments(bundle);
        return loginSelectDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NXLog.debug("NXPLoginSelectDialog onCreateView");
        // In a DialogFragment, onCreateDialog runs before onCreateView, so membershipList has
        // already been read from the arguments when createView hands it to the view.
        return createView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        NXLog.debug("NXPLoginSelectDialog onCreateDialog");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // If the base class produces no dialog, the fragment dismisses itself and returns null,
        // and membershipList stays unset.
        if (dialog == null) {
            dismiss();
            dialog = null;
        } else {
            membershipList = getArguments().getIntegerArrayList(KEY_MEMBERSHIP_INFO);
        }
        return dialog;
    }

    protected NXPLoginSelectView createView() {
        // Inflated without a parent and returned as the dialog content. This dialog is registered
        // as the button listener, so onLogin and onClose are called here.
        nxpLoginSelectView = (NXPLoginSelectView) View.inflate(getActivity(), R.layout.nxp_login_select_view, null);
        nxpLoginSelectView.setMembershipList(membershipList);
        nxpLoginSelectView.setLoginViewStateChangeListener(this);
        return nxpLoginSelectView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Title and description are set here, not in createView, because localeManager is first
        // obtained at this point.
        localeManager = NXToyLocaleManager.getInstance(getActivity());
        nxpLoginSelectView.setTitleText(localeManager.getString(R.string.nplogin_login));
        nxpLoginSelectView.setDescriptionText(localeManager.getString(R.string.np_login_guide_msg));
    }

    @Override
    public void onBackPressed() {
        // While a login request shows its progress dialog, back is ignored, so the caller never
        // gets a cancel result in the middle of a request.
        if (!isShowingProgressDialog()) {
            if (resultListener != null) {
                String cancelMessage = localeManager.getString(R.string.npres_logincancel);
                // The same localized cancel text is used as both message and detail, and the
                // result is tagged as a Login request.
                resultListener.onResult(new NXToyResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), cancelMessage, cancelMessage, NXToyRequestTag.Login.getValue()));
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the view visible on every resume, even when onLogin hid it for a login that is
        // still running.
        getView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        getView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLogin(String tag) {
        // A second tap while a login is running is only logged.
        if (isShowingProgressDialog()) {
            NXLog.debug("Another Login operation is in progress..");
        } else {
            // Fallback for a tag that is not an integer: for example "abc" fails parseInt, so
            // loginType keeps this value. Unless the conversion maps it to one of the listed
            // types, the default branch then only logs.
            int loginType = NXToyLoginType.LoginTypeNotLogined.getValue();
            try {
                loginType = Integer.parseInt(tag);
            } catch (Exception e) {
                NXLog.debug("tag is not number type. exception:" + e.toString());
            }

            switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
                case LoginTypeFaceBook:
                case LoginTypeGoogle:
                case LoginTypeTwitter:
                case LoginTypeGuest:
                case LoginTypeNaver:
                case LoginTypeNaverChannel:
                case LoginTypeNXNet:
                case LoginTypeGameCenter:
                case LoginTypeDaumChannel:
                case LoginTypeNXCom:
                case LoginTypeEmail:
                case LoginTypeVKontakte:
                    // The progress dialog goes up first and then the view is hidden; loginListener
                    // undoes both when NPAccount reports back. The raw int loginType is passed to
                    // login, not the enum.
                    showProgressDialog();
                    getView().setVisibility(View.INVISIBLE);
                    NPAccount account = NPAccount.getInstance(getActivity());
                    account.login(getActivity(), loginType, loginListener);
                   break;
                // Any other type is logged and no login is started.
                default:
                    NXLog.debug("login type is invalid!! loginType:" + loginType);
                    break;
            }
        }
    }

    @Override
    public void onClose() {
        // Close behaves exactly like back, including the guard against a showing progress dialog.
        onBackPressed();
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * The progress dialog stays up until recoverUserListener dismisses it.
     */
    private void recoverUser(@NonNull Activity activity) {
        showProgressDialog();
        NPAccount account = NPAccount.getInstance(activity);
        account.recoverUser(activity, recoverUserListener);
    }

    /**
     * The result goes to loginListener, so an error code from this call is dispatched again
     * through the same branches.
     */
    private void resolveAlreadyLoginedUser(@NonNull Activity activity) {
        showProgressDialog();
        NPAccount account = NPAccount.getInstance(activity);
        account.resolveAlreadyLoginedUser(activity, loginListener);
    }

    /**
     * errorDetail must be JSON holding channelingErrorMessage and channelingUrl. If it does not
     * parse or either key is missing, JSONObject throws and the catch shows errorText as a toast.
     * The same toast appears when NXStringUtil.isNotNull rejects either value. Agree opens the URL
     * with ACTION_VIEW and the cancel handler does nothing. On this path resultListener receives
     * nothing and this dialog stays open.
     */
    private void showChannelingGuideAlert(Activity activity, NXToyResult result) {
        try {
            JSONObject jsonObject = new JSONObject(result.errorDetail);
            String channelingErrorMessage = jsonObject.getString("channelingErrorMessage");
            final String channelingUrl = jsonObject.getString("channelingUrl");

            if (NXStringUtil.isNotNull(channelingErrorMessage) && NXStringUtil.isNotNull(channelingUrl)) {
                NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
                builder.setMessage(channelingErrorMessage)
                        .setPositiveButton(localeManager.getString(R.string.npres_channeling_agree_btn), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(channelingUrl));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(localeManager.getString(R.string.npres_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).create().show();
            } else {
                Toast.makeText(activity, result.errorText, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            NXLog.debug("showChannelingGuideAlert Exception :" + e);
            Toast.makeText(activity, result.errorText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback for recoverUser, run on the UI thread because it touches dialogs and toasts. On
     * success, errorText and errorDetail are replaced with the localized success text, the result
     * is reported and the dialog closes. On failure a toast reads errorText followed by the code
     * in brackets, for example "Failed(-1)", and the picker stays open.
     */
    private NPListener recoverUserListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();

                    if (result.errorCode == 0) {
                        result.errorText = localeManager.getString(R.string.npres_loginsuccess);
                        result.errorDetail = localeManager.getString(R.string.npres_loginsuccess);
                        if (resultListener != null) {
                            resultListener.onResult(result);
                        }
                        dismiss();
                    } else {
                        String toastMsg = result.errorText + "(" + result.errorCode + ")";
                        Activity activity = getActivity();
                        if (activity != null) {
                            Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    };

    /**
     * Shared callback for login and resolveAlreadyLoginedUser. Each time, it first dismisses the
     * progress dialog and shows the view again; the null check covers a fragment that no longer
     * has a view.
     */
    private NPListener loginListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    View view = getView();
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }

                    if (result.errorCode == 0) {
                        result.errorText = localeManager.getString(R.string.npres_loginsuccess);
                        result.errorDetail = localeManager.getString(R.string.npres_loginsuccess);
                        if (resultListener != null) {
                            resultListener.onResult(result);
                        }
                        dismiss();
                    } else {
                        Activity activity = getActivity();
                        // With no activity, no follow-up UI can be shown, so a user cancel is
                        // reported through onBackPressed. The progress dialog was just dismissed,
                        // so that method's guard passes.
                        if (activity == null) {
                            onBackPressed();
                        } else {
                            // Error dispatch: a withdrawal in progress leads to recoverUser, a
                            // user needing resolution leads to resolveAlreadyLoginedUser, a
                            // channeling agreement leads to the alert, and any other code shows
                            // "errorText(errorCode)" as a toast.
                            if (result.errorCode == NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode()) {
                                recoverUser(activity);
                            } else if (result.errorCode == NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode()) {
                                resolveAlreadyLoginedUser(activity);
                            } else if (result.errorCode == NXToyErrorCode.NEED_CHANNELING_AGREE.getCode()) {
                                showChannelingGuideAlert(activity, result);
                            } else {
                                String toastMsg = result.errorText + "(" + result.errorCode + ")";
                                Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }
    };
}
