/*
 * Shows a settlement form with a title, a description, a birthday field and a confirm button, with
 * the back button hidden. initView stores the child views found by id, and the public setters
 * write to them. Each setter does nothing if its view is missing from the layout. The birthday
 * field takes a click listener and a text setter, so the caller sets the value it shows.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSettlementFundView extends NXPLinearLayout {

    private ImageButton closeButton;
    private TextView titleTextView;

    private TextView descriptionTextView;
    private TextView birthDayText;
    private Button confirmButton;

    public NXPSettlementFundView(Context context) {
        super(context);
    }

    public NXPSettlementFundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // title
        titleTextView = (TextView)findViewById(R.id.title);

        // close button
        closeButton = (ImageButton)findViewById(R.id.closeBtn);

        // back button
        View backButtonView = findViewById(R.id.backBtn);
        if (backButtonView != null) {
            // INVISIBLE keeps the hidden button's space, so the title stays where it is in the
            // header.
            backButtonView.setVisibility(View.INVISIBLE);
        }

        descriptionTextView = (TextView)findViewById(R.id.tvDesc);
        // The birthday view is stored as a TextView, so only its text and click behaviour are used
        // here.
        birthDayText = (TextView)findViewById(R.id.etBirthDay);
        confirmButton = (Button)findViewById(R.id.btnConfirm);
    }

    public void setOnCloseButtonClickListener(OnClickListener clickListener) {
        if (closeButton == null) {
            return;
        }

        closeButton.setOnClickListener(clickListener);
    }

    public void setConfirmButton(String text, OnClickListener clickListener) {
        if (confirmButton == null) {
            return;
        }

        confirmButton.setText(text);
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * This lets the caller keep confirm disabled until the input is valid, for example until a
     * birthday has been set.
     */
    public void setConfirmButtonEnabled(boolean enabled) {
        if (confirmButton == null) {
            return;
        }

        confirmButton.setEnabled(enabled);
    }

    /**
     * The click listener is the hook for letting the user choose a birthday. Whatever is chosen is
     * then shown by calling setBirthDay.
     */
    public void setOnBirthDayEditTextClickListener(OnClickListener clickListener) {
        if (birthDayText == null) {
            return;
        }

        birthDayText.setOnClickListener(clickListener);
    }

    public void setTitle(String title) {
        if (titleTextView == null) {
            return;
        }

        titleTextView.setText(title);
    }

    public void setDescriptionText(String text) {
        if (descriptionTextView == null) {
            return;
        }

        descriptionTextView.setText(text);
    }

    public void setBirthDay(String birthDay) {
        if (birthDayText == null) {
            return;
        }

        birthDayText.setText(birthDay);
    }

}
