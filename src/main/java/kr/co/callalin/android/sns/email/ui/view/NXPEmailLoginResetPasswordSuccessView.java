package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

/**
 * Tells that the reset mail is on its way. Every setter checks its field for null, like
 * NXPEmailLoginView.
 */
public class NXPEmailLoginResetPasswordSuccessView extends NXPRelativeLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView mainMessageTextView;
    private TextView subMessageTextView;
    private Button goBackButton;

    public NXPEmailLoginResetPasswordSuccessView(Context context) {
        super(context);
    }

    public NXPEmailLoginResetPasswordSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailLoginResetPasswordSuccessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.login_title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        backButton = (ImageButton) findViewById(R.id.backBtn);
        mainMessageTextView = (TextView) findViewById(R.id.tvDesc);
        subMessageTextView = (TextView) findViewById(R.id.descCode);
        goBackButton = (Button) findViewById(R.id.btnConfirm);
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

    public void setMainMessage(String message) {
        if (mainMessageTextView != null) {
            mainMessageTextView.setText(message);
        }
    }

    public void setSubMessage(String message) {
        if (subMessageTextView != null) {
            subMessageTextView.setText(message);
        }
    }

    public void setGoBackButton(String text, View.OnClickListener clickListener) {
        if (goBackButton != null) {
            goBackButton.setText(text);
            goBackButton.setOnClickListener(clickListener);
        }
    }
}
