/*
 * Sign-up screen for an address that has already been checked. The address is shown read-only in a
 * text view, while the shared input field holds the new password. initContent binds the
 * description and address labels, sets up the password field and gives it focus, and then binds
 * the terms link and the sign-up button, which sits under the btLogin id.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXInputEditView;

/**
 * E-mail sign-up screen: the checked address, a new password, the terms link and the sign-up
 * button. Every setter checks its field for null, like NXPEmailLoginView.
 */
public class NXPEmailLoginSignUpView extends NXPEmailBaseView {

    private TextView descriptionTextView;
    private TextView emailIDTextView;
    private TextView termsPolicyTextView;
    private Button signUpButton;

    public NXPEmailLoginSignUpView(Context context) {
        super(context);
    }

    public NXPEmailLoginSignUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailLoginSignUpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initContent() {
        descriptionTextView = (TextView) findViewById(R.id.tvDesc);
        emailIDTextView = (TextView) findViewById(R.id.tvEmail);

        // The password variation, OR-ed with the text class, hides the typed characters. This call
        // must succeed, because its result is used at once without a check.
        NXInputEditView passwordInputEditText = initInputEditText(R.id.etPasswordInput, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputEditText.setTransformationMethod();
        // Focus moves to the password field so typing can start there, since the address is only
        // shown.
        passwordInputEditText.setFocus();

        termsPolicyTextView = (TextView) findViewById(R.id.terms_description);
        signUpButton = (Button) findViewById(R.id.btLogin);
    }

    public void setDescriptionText(String text) {
        setText(descriptionTextView, text);
    }

    /**
     * Unlike NXPEmailLoginCheckView.setIdText, this writes to a label and not to the input,
     * because here the input holds the password.
     */
    public void setIdText(String text) {
        setText(emailIDTextView, text);
    }

    /**
     * Reads the password field bound in initContent through the base getInputText.
     */
    public String getPasswordText() {
        return getInputText();
    }

    public void setTermsPolicyTextView(String text, View.OnClickListener clickListener) {
        setTextAndClickListener(termsPolicyTextView, text, clickListener);
    }

    public void setSignUpButton(String text, View.OnClickListener clickListener) {
        setTextAndClickListener(signUpButton, text, clickListener);
    }

    /**
     * This enables or disables the sign-up button found under btLogin, whatever its name says.
     */
    public void setLoginButtonEnabled(boolean enabled) {
        setEnabled(signUpButton, enabled);
    }
}
