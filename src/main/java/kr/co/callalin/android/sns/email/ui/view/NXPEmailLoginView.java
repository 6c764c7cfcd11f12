/*
 * Holds the views of an email login screen and lets a caller fill them in and wire them up.
 * initView, the base layout's hook, finds the title, the close and back buttons, the email label,
 * the password field, the login button and the forgot link. It also sets the password field up as
 * a masked ASCII input with a Done action. Every setter and getter checks its view for null first.
 * If the layout lacks a view, or initView has not run yet, the call does nothing, and
 * getPasswordText returns an empty string.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

public class NXPEmailLoginView extends NXPRelativeLayout {

    private TextView emailIDTextView;
    private NXInputEditView passwordInputEditText;
    private Button loginButton;
    private TextView titleTextView;
    private TextView forgotButton;
    private ImageButton closeButton;
    private ImageButton backButton;

    public NXPEmailLoginView(Context context) {
        super(context);
    }

    public NXPEmailLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.login_title);

        closeButton = (ImageButton) findViewById(R.id.closeBtn);

        backButton = (ImageButton) findViewById(R.id.backBtn);

        emailIDTextView = (TextView) findViewById(R.id.tvEmail);

        passwordInputEditText = (NXInputEditView) findViewById(R.id.etPasswordInput);
        // Forces an ASCII keyboard and suppresses the fullscreen extract editor in landscape. The
        // action key becomes Done, which reaches the listener passed to setEditorActionListener.
        passwordInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        // The text class combined with the password variation tells the keyboard that this field
        // holds a password.
        passwordInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputEditText.setTransformationMethod();
        passwordInputEditText.setFocus();

        loginButton = (Button) findViewById(R.id.btLogin);

        forgotButton = (TextView) findViewById(R.id.forgot_btn);
    }

    /**
     * A listener is attached only if the button was found; with no such view in the layout it is
     * silently dropped.
     */
    public void setOnCloseButtonClickListener(View.OnClickListener clickListener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(clickListener);
        }
    }

    public void setOnBackButtonClickListener(View.OnClickListener clickListener) {
        if (backButton != null) {
            backButton.setOnClickListener(clickListener);
        }
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setIdText(String text) {
        if (emailIDTextView != null) {
            emailIDTextView.setText(text);
        }
    }

    public void setPasswordText(String text) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setText(text);
        }
    }

    /**
     * Returns an empty string rather than null when the field was not found, so callers can test
     * its length directly.
     */
    public String getPasswordText() {
        if (passwordInputEditText != null) {
            return passwordInputEditText.getText();
        }

        return "";
    }

    /**
     * The message is handed to the password field, which decides how to display it.
     */
    public void setErrorMessage(String message) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setErrorMessage(message);
        }
    }

    public void setEditHint(String hitn) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setHint(hitn);
        }
    }

    public void setPasswordTextChangeListener(NXInputEditView.NPTextChangedListener listener) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setListener(listener);
        }
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setEditorActionListener(listener);
        }
    }

    /**
     * The text and the listener are applied together; if the button is missing, neither is
     * applied.
     */
    public void setLoginButton(String text, View.OnClickListener clickListener) {
        if (loginButton != null) {
            loginButton.setText(text);
            loginButton.setOnClickListener(clickListener);
        }
    }


    /**
     * Works like setLoginButton, for the forgot link, which is a TextView rather than a Button.
     */
    public void setForgotButton(String text, View.OnClickListener clickListener) {
        if (forgotButton != null) {
            forgotButton.setText(text);
            forgotButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Toggles only the login button; the forgot link and the other buttons keep their state.
     */
    public void setLoginButtonEnabled(boolean endabled) {
        if (loginButton != null) {
            loginButton.setEnabled(endabled);
        }
    }

}
