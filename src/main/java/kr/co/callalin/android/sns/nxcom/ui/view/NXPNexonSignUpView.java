/*
 * Finds the controls of a sign-up choice layout once, in initView, and lets the caller fill in the
 * description, the two sign-up buttons' labels and click handlers, and the close and back
 * handlers. The view itself has no behaviour: each click goes to whatever listener the caller
 * passes. The setters only take effect once initView has run.
 */
package kr.co.callalin.android.sns.nxcom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

/**
 * Sign-up choice screen: join by e-mail in the browser or with the Google account. Every setter
 * checks its field for null.
 */
public class NXPNexonSignUpView extends NXPRelativeLayout {

    /**
     * These stay null until initView runs, and stay null afterwards if the layout lacks that id,
     * in which case the matching setter does nothing.
     */
    private TextView descriptionTextView;
    private Button emailSignUpButton;
    private Button googleSignUpButton;
    /**
     * Close and back are kept as plain Views, so any widget type in the layout will do, since they
     * only ever get click listeners.
     */
    private View closeButton;
    private View backButton;

    public NXPNexonSignUpView(Context context) {
        super(context);
    }

    public NXPNexonSignUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPNexonSignUpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        // findViewById returns null for a missing id, which passes the cast, but a different
        // widget type under one of these ids throws ClassCastException here.
        descriptionTextView = (TextView) findViewById(R.id.nxjoin_gplus_description);
        emailSignUpButton = (Button) findViewById(R.id.nxjoin_select_email_btn);
        googleSignUpButton = (Button) findViewById(R.id.nxjoin_select_gplus_btn);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
    }

    public void setDescriptionText(String text) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(text);
        }
    }

    /**
     * Label and handler are set together, and passing a null listener clears the button's click
     * handler.
     */
    public void setEmailSignUpButton(String text, View.OnClickListener clickListener) {
        if (emailSignUpButton != null) {
            emailSignUpButton.setText(text);
            emailSignUpButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Same as the e-mail button, for the Google choice.
     */
    public void setGoogleSignUpButton(String text, View.OnClickListener clickListener) {
        if (googleSignUpButton != null) {
            googleSignUpButton.setText(text);
            googleSignUpButton.setOnClickListener(clickListener);
        }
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
}
