/*
 * Shows the confirmation that follows a password reset request: a main message, a second message
 * and a button back. initContent only binds these three views, and the header comes from the base
 * class. Each setter goes through a base helper, so a missing view is skipped.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.npaccount.R;

/**
 * Tells that the reset mail is on its way. Every setter checks its field for null, like
 * NXPEmailLoginView.
 */
public class NXPEmailLoginResetPasswordSuccessView extends NXPEmailBaseView {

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
    protected void initContent() {
        // These three lookups have no null check, and a missing id leaves its field null.
        mainMessageTextView = (TextView) findViewById(R.id.tvDesc);
        subMessageTextView = (TextView) findViewById(R.id.descCode);
        goBackButton = (Button) findViewById(R.id.btnConfirm);
    }

    public void setMainMessage(String message) {
        setText(mainMessageTextView, message);
    }

    public void setSubMessage(String message) {
        setText(subMessageTextView, message);
    }

    /**
     * The text and the listener are applied together. With no button in the layout, neither is
     * applied.
     */
    public void setGoBackButton(String text, View.OnClickListener clickListener) {
        setTextAndClickListener(goBackButton, text, clickListener);
    }
}
