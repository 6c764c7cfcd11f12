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
 * Password reset screen: the address to send the reset mail to and the reset button. Every setter
 * checks its field for null, like NXPEmailLoginView.
 */
public class NXPEmailLoginResetPasswordView extends NXPRelativeLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private NXInputEditView emailInputEditText;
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
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.login_title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        backButton = (ImageButton) findViewById(R.id.backBtn);

        emailInputEditText = (NXInputEditView) findViewById(R.id.etIdInput);
        emailInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        emailInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        resetPasswordButton = (Button) findViewById(R.id.btnConfirm);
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

    public void setEmail(String email) {
        if (emailInputEditText != null) {
            emailInputEditText.setText(email);
        }
    }

    public String getEmail() {
        if (emailInputEditText != null) {
            return emailInputEditText.getText();
        }

        return "";
    }

    public void setResetPasswordButton(String text, View.OnClickListener clickListener) {
        if (resetPasswordButton != null) {
            resetPasswordButton.setText(text);
            resetPasswordButton.setOnClickListener(clickListener);
        }
    }

    public void setResetPasswordButtonEnabled(boolean enabled) {
        if (resetPasswordButton != null) {
            resetPasswordButton.setEnabled(enabled);
        }
    }
}
