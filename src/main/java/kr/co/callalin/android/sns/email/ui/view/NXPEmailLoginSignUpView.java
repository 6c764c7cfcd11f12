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

/**
 * E-mail sign-up screen: the checked address, a new password, the terms link and the sign-up
 * button. Every setter checks its field for null, like NXPEmailLoginView.
 */
public class NXPEmailLoginSignUpView extends NXPRelativeLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView descriptionTextView;
    private TextView emailIDTextView;
    private NXInputEditView passwordInputEditText;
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
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.login_title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        backButton = (ImageButton) findViewById(R.id.backBtn);
        descriptionTextView = (TextView) findViewById(R.id.tvDesc);
        emailIDTextView = (TextView) findViewById(R.id.tvEmail);

        passwordInputEditText = (NXInputEditView) findViewById(R.id.etPasswordInput);
        passwordInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        passwordInputEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputEditText.setTransformationMethod();
        passwordInputEditText.setFocus();

        termsPolicyTextView = (TextView) findViewById(R.id.terms_description);
        signUpButton = (Button) findViewById(R.id.btLogin);
    }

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

    public void setDescriptionText(String text) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(text);
        }
    }

    public void setIdText(String text) {
        if (emailIDTextView != null) {
            emailIDTextView.setText(text);
        }
    }

    public String getPasswordText() {
        if (passwordInputEditText != null) {
            return passwordInputEditText.getText();
        }

        return "";
    }

    public void setEditHint(String hint) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setHint(hint);
        }
    }

    public void setEditListener(NXInputEditView.NPTextChangedListener listener) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setListener(listener);
        }
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setEditorActionListener(listener);
        }
    }

    public void setErrorMessage(String message) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setErrorMessage(message);
        }
    }

    public void setTermsPolicyTextView(String text, View.OnClickListener clickListener) {
        if (termsPolicyTextView != null) {
            termsPolicyTextView.setText(text);
            termsPolicyTextView.setOnClickListener(clickListener);
        }
    }

    public void setSignUpButton(String text, View.OnClickListener clickListener) {
        if (signUpButton != null) {
            signUpButton.setText(text);
            signUpButton.setOnClickListener(clickListener);
        }
    }

    public void setLoginButtonEnabled(boolean enabled) {
        if (signUpButton != null) {
            signUpButton.setEnabled(enabled);
        }
    }
}
