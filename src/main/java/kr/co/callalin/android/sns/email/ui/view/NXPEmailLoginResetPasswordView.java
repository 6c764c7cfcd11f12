/*
 * Password reset screen: the shared input holds the address for the reset mail, and the reset
 * button sits under the btnConfirm id. Unlike the check and sign-up screens, initContent does not
 * move focus to the field.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.callalin.npaccount.R;

/**
 * Password reset screen: the address to send the reset mail to and the reset button. Every setter
 * checks its field for null, like NXPEmailLoginView.
 */
public class NXPEmailLoginResetPasswordView extends NXPEmailBaseView {

    private Button resetPasswordButton;

    public NXPEmailLoginResetPasswordView(Context context) {
        super(context);
    }

    public NXPEmailLoginResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailLoginResetPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initContent() {
        // The e-mail variation, OR-ed with the text class, asks the keyboard for an address
        // layout. The return value is not needed because the base class keeps the field.
        initInputEditText(R.id.etIdInput, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        resetPasswordButton = (Button) findViewById(R.id.btnConfirm);
    }

    public void setEmail(String email) {
        setInputText(email);
    }

    /**
     * This reads the same field that setEmail fills, so a prefilled address comes back unless the
     * user edits it.
     */
    public String getEmail() {
        return getInputText();
    }

    public void setResetPasswordButton(String text, View.OnClickListener clickListener) {
        setTextAndClickListener(resetPasswordButton, text, clickListener);
    }

    /**
     * Goes through the base setEnabled helper, so the call does nothing when the layout has no
     * btnConfirm button.
     */
    public void setResetPasswordButtonEnabled(boolean enabled) {
        setEnabled(resetPasswordButton, enabled);
    }
}
