/*
 * Shows a one-field dialog where the user enters an email address, then asks the server whether
 * that address is registered. newInstance stores the theme and a session JSON string in the
 * fragment arguments. onCreateDialog then builds the string wrapper and the session, and
 * createView, called from onCreateView, depends on them for its labels. Typing turns the continue
 * button on or off. Both that button and the keyboard done action run onContinue, which checks the
 * address locally, posts the registration request and passes the result to the listener. Closing
 * or pressing back reports a cancel to the listener before the dialog goes away.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginCheckView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToyIsRegisteredNPAARequest;
import kr.co.callalin.npaccount.auth.result.NXToyCheckEmailAccountRegisteredResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPEmailLoginCheckDialog extends NPDialogBase implements TextView.OnEditorActionListener {

    /**
     * Receives one of two outcomes. A cancel arrives as code 90201 with isRegistered false and an
     * empty loginId. A success arrives as the server's code and text, the registration flag and
     * the address that was checked.
     */
    public interface NXPEmailLoginCheckListener {
        public void onComplete(int errorCode, String errorText, boolean isRegistered, String loginId);
    }

    public final static String TAG = "NPEmailLoginCheckDialog";
    private NXPEmailLoginCheckListener resultListener;
    private NXPEmailLoginCheckView emailLoginCheckView;
    /**
     * Optional prefill set through setEmailId. It only takes effect if set before createView runs,
     * because the view copies it once.
     */
    private String emailId;
    public final static String KEY_SESSION = "session";

    private NXToySession session;
    private NPLocalizedStringWrapper stringWrapper;

    /**
     * Puts everything the dialog needs into the arguments bundle so that onCreateDialog can
     * rebuild its state from there. The session string may be missing, in which case setSession
     * starts an empty session.
     */
    public static NPEmailLoginCheckDialog newInstance(Activity activity, String sessionString) {
        NPEmailLoginCheckDialog dialog = new NPEmailLoginCheckDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_SESSION, sessionString);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);

        // When the base class returns no dialog, the fragment dismisses itself and skips building
        // the string wrapper and session.
        if (null == d) {
            dismiss();
            return null;
        }

        // Must happen before onCreateView, because createView reads stringWrapper for the title,
        // hint and button label.
        stringWrapper = new NPLocalizedStringWrapper(getActivity());
        setSession(getArguments().getString(KEY_SESSION));

        return d;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedStateInstance){
        emailLoginCheckView = createView();

        return emailLoginCheckView;
    }

    private NXPEmailLoginCheckView createView() {

        emailLoginCheckView = (NXPEmailLoginCheckView) View.inflate(getActivity(), R.layout.nxp_email_login_check_view, null);
        emailLoginCheckView.setBackButtonInvisible();
        emailLoginCheckView.setTitle(stringWrapper.getString(R.string.nplogin_type_email_btn));
        emailLoginCheckView.setEditListener(new NXInputEditView.NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any text at all enables the button, and the format check waits for onContinue.
                // Emptying the field also removes an earlier format warning.
                if (charSequence.length() > 0) {
                    emailLoginCheckView.setContinueButtonEnabled(true);
                } else {
                    emailLoginCheckView.setErrorMessage("");
                    emailLoginCheckView.setContinueButtonEnabled(false);
                }
            }
        });

        emailLoginCheckView.setEditorActionListener(NPEmailLoginCheckDialog.this);
        emailLoginCheckView.setEditHint(stringWrapper.getString(R.string.np_email_login_email_input_hint));
        // Starts disabled and is enabled just below only when a prefilled address exists.
        emailLoginCheckView.setContinueButtonEnabled(false);

        if (NXStringUtil.isNotNull(emailId)) {
            emailLoginCheckView.setIdText(emailId);
            emailLoginCheckView.setContinueButtonEnabled(true);
        }

        emailLoginCheckView.setContinueButton(
                stringWrapper.getString(R.string.np_btn_continue),
                new NXClickListener() {

                    @Override
                    public void onSwallowClick(View v) {
                        onContinue();
                    }

                }
        );

        emailLoginCheckView.setOnCloseButtonClickListener(
                new NXClickListener() {

                    @Override
                    protected void onSwallowClick(View v) {
                        onCloseBtnClick(v);
                    }
                }
        );

        return emailLoginCheckView;
    }

    public void onCloseBtnClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The listener hears of the cancel, with code 90201 and no login id, before the base class
        // handles back. With no listener set, only the base handling runs.
        if (null != resultListener) {
            Bundle extras;
            NXToyResult result;

            extras = new Bundle();
            result = new NXToyResult(90201, "user canceled", "");
            extras.putString("toyresult", NXJsonUtil.toJsonString(result));

            resultListener.onComplete(90201, "user cancel", false, "");
        }

        super.onBackPressed();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isHanded = false;
        // Only the done action is consumed. Other IME actions return false so their default
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onContinue();

            isHanded = true;
        }

        return isHanded;
    }

    public void setResultListener(NXPEmailLoginCheckListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    private void onContinue() {
        final String loginId = emailLoginCheckView.getPasswordText();
        boolean bEmailValid;
        // Text longer than 50 characters is rejected before the format check, so a 51-character
        // address shows the format warning even if it is otherwise well formed.
        if (loginId.length() > 50) {
            bEmailValid = false;
        } else {
            bEmailValid = NXStringUtil.isValidEmail(loginId);
        }

        if (bEmailValid) {
            // The progress dialog stays up until the request callback dismisses it, which happens
            // on both success and error.
            progressDialog.show();

            NXToyIsRegisteredNPAARequest request = new NXToyIsRegisteredNPAARequest(loginId);
            NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                @Override
                public void onComplete(NXToyResult nxToyResult) {
                    progressDialog.dismiss();

                    if (NXToyErrorCode.SUCCESS.getCode() == nxToyResult.errorCode) {
                        NXToyCheckEmailAccountRegisteredResult result = (NXToyCheckEmailAccountRegisteredResult) nxToyResult;
                        // The server sends the flag as an int. 1 maps to registered, and every
                        // other value maps to not registered.
                        boolean isRegistered = result.result.isRegistered == 1 ? true : false;

                        resultListener.onComplete(result.errorCode, result.errorText, isRegistered, loginId);
                        // The dialog closes only on success. On an error it stays open and shows
                        // the server's text in a toast, so the user can try again.
                        dismiss();

                    } else {
                        showToastMessage(nxToyResult.errorText);
                    }
                }
            });

        } else {
            emailLoginCheckView.setErrorMessage(stringWrapper.getString(R.string.np_email_login_check_email_format_warning_msg));
        }
    }

    /**
     * Going through runOnUiThread lets the request callback call this from any thread. When no
     * activity is attached, the message is dropped.
     */
    private void showToastMessage(final String msg) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * When isNotNull rejects the argument, a new NXToySession is used instead of parsing, so
     * session is set on both paths.
     */
    private void setSession(String data) {
        if (NXStringUtil.isNotNull(data)) {
            session = NXJsonUtil.fromObject(data, NXToySession.class);

        } else {
            session = new NXToySession();
        }
    }

}
