/*
 * Holds the state and behaviour shared by both register-screen modes. It wires itself into the
 * view, fills the common hints and button text, resolves which email to show, and offers alert and
 * confirmation dialogs plus local input checks. Subclasses add the mode-specific title, cancel
 * result and server call. The manager, locale manager and status come from the constructor, the
 * view from setView and the listener from setActionListener. onSuccess and onFail need both of the
 * last two, since each reports to finishListener and then dismisses registerView.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordRegisterContract;

abstract class NXPSecondPasswordRegisterPresenter implements NXPSecondPasswordRegisterContract.Presenter {

    public NXPSecondPasswordManager secondPasswordManager;
    public Activity activity;
    public NXPSecondPasswordRegisterContract.View registerView;
    public NXPActionListener finishListener;
    /**
     * Snapshot of the manager's state taken once in the constructor; getStatus returns this field,
     * and no method in these files refreshes it.
     */
    public NXPSecondPasswordState status;
    public NXToyLocaleManager localeManager;

    public NXPSecondPasswordRegisterPresenter(final Activity activity) {
        this.activity = activity;
        secondPasswordManager = NXPSecondPasswordManager.getInstance();
        status = secondPasswordManager.getStatus();
        localeManager = NXToyLocaleManager.getInstance();
    }

    @Override
    public void setView(final NXPSecondPasswordRegisterContract.View registerView) {
        // Subclasses call this through super first and then apply their own title and terms
        // settings on top of these shared ones.
        this.registerView = registerView;
        this.registerView.setPresenter(this);
        this.registerView.setEmailId(getEmailId());
        this.registerView.setEmailInputEditTextHint(localeManager.getString(R.string.npres_second_password_register_view_input_email_hint));
        this.registerView.setPasswordInputEditTextHint(localeManager.getString(R.string.npres_second_password_register_view_input_password_hint));
        this.registerView.setConfirmPasswordInputEditTextHint(localeManager.getString(R.string.npres_second_password_register_view_input_confirm_password_hint));
        this.registerView.setConfirmButtonText(localeManager.getString(R.string.npres_second_password_register_view_register_button_text));
    }

    @Override
    public String getEmailId() {
        // Resolves the email in priority order: the second-password manager's stored email, then
        // the current session's email, then an empty string. For example, when neither source has
        // one, the view gets an empty field.
        String emailId = secondPasswordManager.getEmailId();

        if(NXStringUtil.isNull(emailId))
        {
            emailId = NXToySessionManager.getInstance().getSession().getEmailId();
        }

        if(NXStringUtil.isNull(emailId))
        {
            emailId = "";
        }

        return emailId;
    }

    @Override
    public NXPSecondPasswordState getStatus() {
        return status;
    }

    @Override
    public void setActionListener(final NXPActionListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void onSuccess(final NXToyResult nxToyResult) {
        // The listener is notified before the view is dismissed, and both calls rely on
        // setActionListener and setView having run.
        finishListener.onSuccess(nxToyResult);
        registerView.onDismiss();
    }

    @Override
    public void onFail(final NXToyResult nxToyResult) {
        finishListener.onFail(nxToyResult);
        registerView.onDismiss();
    }

    @Override
    public void showTerms() {
        // Missing terms are only logged, so showTerms then does nothing visible to the user.
        final NXToyTerm terms = secondPasswordManager.getTerms();
        if(terms == null) {
            NXLog.debug("There are no terms set in the second password of Toy Console");
            return;
        }
        NXPTermsManager.getInstance().showTermsDetail(activity, terms.termID);
    }

    @Override
    public void showMessageBox(final String errorText, final View.OnClickListener positiveClickListener, final View.OnClickListener negativeClickListener) {
        NXPAlertDialog.Builder alertDialog = new NXPAlertDialog.Builder(activity);

        // The box is set not cancelable so the user must pick a button. The positive button is
        // always added with whatever listener is passed, including null, as the plain error boxes
        // do.
        alertDialog.setMessage(errorText).setCancelable(false).setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), positiveClickListener);

        // A null negative listener gives a single-button box; callers that want a second button
        // with no action pass an empty listener instead.
        if (negativeClickListener != null ) {
            alertDialog.setNegativeButton(localeManager.getString(R.string.npres_second_password_dialog_negative_button_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeClickListener.onClick(v);
                }
            });
        }

        alertDialog.create().show();
    }


    protected void showConfirmMessage(final String emailId, final View.OnClickListener onConfirmClickListener) {

        // The dialog is built on the UI thread, as Android views require, so this can be called
        // from a server-result callback or a click alike.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                // Inflated with a null parent because the layout becomes the dialog's whole
                // content through setView.
                final View innerView = inflater.inflate(R.layout.nxp_second_password_confirm_register_dialog, null);
                final Button confirmButton = innerView.findViewById(R.id.nxp_second_password_register_confirm_confirm_button);
                final Button resetButton = innerView.findViewById(R.id.nxp_second_password_register_confirm_reset_button);
                final TextView emailConfirmTitleTextView = innerView.findViewById(R.id.nxp_second_password_register_confirm_title_text);
                final TextView emailConfirmDescriptionTextView  = innerView.findViewById(R.id.nxp_second_password_register_confirm_description_text);
                final TextView emailTextView = innerView.findViewById(R.id.nxp_second_password_register_confirm_email_id);

                emailConfirmTitleTextView.setText(localeManager.getString(R.string.npres_second_password_register_confirm_dialog_title_text));
                emailConfirmDescriptionTextView.setText(localeManager.getString(R.string.npres_second_password_register_confirm_dialog_description));
                emailTextView.setText(emailId);
                confirmButton.setText(localeManager.getString(R.string.confirm));
                resetButton.setText(localeManager.getString(R.string.npres_second_password_register_confirm_dialog_reset_button_text));

                // Not cancelable, so the dialog closes only through its two buttons.
                builder.setView(innerView).setCancelable(false).create();
                // builder.show() creates and displays the dialog whose reference the two button
                // handlers below use to dismiss it.
                final AlertDialog alertDialog = builder.show();

                confirmButton.setOnClickListener(new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        // The confirm action runs before the dialog is dismissed; in both
                        // subclasses it starts the asynchronous manager call.
                        onConfirmClickListener.onClick(v);
                        alertDialog.dismiss();
                    }
                });

                resetButton.setOnClickListener(new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        // Reset only closes the dialog; no request is sent.
                        alertDialog.dismiss();
                    }
                });


            }
        });
    }

    /**
     * Returns true for a bad email after putting the email error on the view, so callers can stop
     * with one check.
     */
    protected boolean isInvalidEmailId(final String emailId) {
        //Email Id Validation Check
        if(!NXStringUtil.isValidEmail(emailId)) {
            registerView.setEmailInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_email_invaild));
            return true;
        }

        return false;
    }

    protected boolean isInvalidPassword(final String password, final String confirmPassword) {
        // Only equality of the two entries is checked, and String.equals is case-sensitive. For
        // example, "abc1" against "abc1" passes, while "abc1" against "ABC1" fails and shows the
        // password error.
        if(!password.equals(confirmPassword)) {
            registerView.setPasswordInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_password_invalid));
            return true;
        }

        return false;
    }


}
