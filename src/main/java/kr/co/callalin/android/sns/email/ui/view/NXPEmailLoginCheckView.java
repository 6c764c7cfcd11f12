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
 * First e-mail login screen: the address is typed and checked. Every setter checks its field for
 * null, like NXPEmailLoginView.
 */
public class NXPEmailLoginCheckView extends NXPRelativeLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private NXInputEditView emailInputEditText;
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
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.login_title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        backButton = (ImageButton) findViewById(R.id.backBtn);

        emailInputEditText = (NXInputEditView) findViewById(R.id.etIdInput);
        emailInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        emailInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInputEditText.setFocus();

        continueButton = (Button) findViewById(R.id.btLogin);
    }

    public void setBackButtonInvisible() {
        if (backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener clickListener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(clickListener);
        }
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setIdText(String text) {
        if (emailInputEditText != null) {
            emailInputEditText.setText(text);
        }
    }

    /**
     * The typed e-mail address; an empty string when the field is missing.
     */
    public String getPasswordText() {
        if (emailInputEditText != null) {
            return emailInputEditText.getText();
        }

        return "";
    }

    public void setEditHint(String hint) {
        if (emailInputEditText != null) {
            emailInputEditText.setHint(hint);
        }
    }

    public void setEditListener(NXInputEditView.NPTextChangedListener listener) {
        if (emailInputEditText != null) {
            emailInputEditText.setListener(listener);
        }
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        if (emailInputEditText != null) {
            emailInputEditText.setEditorActionListener(listener);
        }
    }

    public void setErrorMessage(String message) {
        if (emailInputEditText != null) {
            emailInputEditText.setErrorMessage(message);
        }
    }

    public void setContinueButton(String text, View.OnClickListener clickListener) {
        if (continueButton != null) {
            continueButton.setText(text);
            continueButton.setOnClickListener(clickListener);
        }
    }

    public void setContinueButtonEnabled(boolean enabled) {
        if (continueButton != null) {
            continueButton.setEnabled(enabled);
        }
    }
}
