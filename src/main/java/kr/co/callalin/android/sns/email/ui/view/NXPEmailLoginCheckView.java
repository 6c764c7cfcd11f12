package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.callalin.npaccount.R;

/**
 * First e-mail login screen: the address is typed and checked. Every setter checks its field for
 * null, like NXPEmailLoginView.
 */
public class NXPEmailLoginCheckView extends NXPEmailBaseView {

    private Button continueButton;

    public NXPEmailLoginCheckView(Context context) {
        super(context);
    }

    public NXPEmailLoginCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailLoginCheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initContent() {
        // The address field gets focus when the screen is built; etIdInput must be in the layout.
        initInputEditText(R.id.etIdInput, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS).setFocus();

        // The continue button uses the btLogin id; if it is missing, the continue button setters
        // do nothing.
        continueButton = (Button) findViewById(R.id.btLogin);
    }

    public void setIdText(String text) {
        // Fills the input field, unlike NXPEmailLoginSignUpView.setIdText(), which sets a label.
        setInputText(text);
    }

    /**
     * The typed e-mail address; an empty string when the field is missing.
     */
    public String getPasswordText() {
        return getInputText();
    }

    public void setContinueButton(String text, View.OnClickListener clickListener) {
        setTextAndClickListener(continueButton, text, clickListener);
    }

    public void setContinueButtonEnabled(boolean enabled) {
        setEnabled(continueButton, enabled);
    }
}
