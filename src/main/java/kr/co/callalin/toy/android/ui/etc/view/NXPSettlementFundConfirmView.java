/*
 * Looks up its six child views by id once in initView, then offers setters that write text into
 * them or attach click listeners. The caller therefore supplies every piece of text and decides
 * what yes, no, back and close do. The fields are written only in initView, so whatever it found
 * there stays fixed for the life of the view.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

/**
 * The funds settlement yes/no question: a title, a description and the yes and no buttons, with
 * back and close buttons. Each setter does nothing if its view is not in the inflated layout.
 */
public class NXPSettlementFundConfirmView extends NXPLinearLayout {

    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView titleTextView;
    private TextView descriptionTextView;
    private Button yesButton;
    private Button noButton;

    public NXPSettlementFundConfirmView(Context context) {
        super(context);
    }

    public NXPSettlementFundConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * findViewById returns null for any id the inflated layout does not contain, and that null is
     * what the setters below test.
     */
    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        backButton = (ImageButton) findViewById(R.id.backBtn);
        descriptionTextView = (TextView) findViewById(R.id.tvDesc);
        // The yes and no buttons are found under alert_btn_positive and alert_btn_negative, so a
        // layout must use those ids for them.
        yesButton = (Button) findViewById(R.id.alert_btn_positive);
        noButton = (Button) findViewById(R.id.alert_btn_negative);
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

    /**
     * Text and listener are set in one call, so this class offers no way to change a button's
     * label without also giving its action.
     */
    public void setYesButton(String text, OnClickListener clickListener) {
        if (yesButton != null) {
            yesButton.setText(text);
            yesButton.setOnClickListener(clickListener);
        }
    }

    public void setNoButton(String text, OnClickListener clickListener) {
        if (noButton != null) {
            noButton.setText(text);
            noButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Close and back only get listeners here; their icons come from the layout itself.
     */
    public void setOnCloseButtonClickListener(OnClickListener clickListener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(clickListener);
        }
    }

    public void setOnBackButtonClickListener(OnClickListener clickListener) {
        if (backButton != null) {
            backButton.setOnClickListener(clickListener);
        }
    }
}
