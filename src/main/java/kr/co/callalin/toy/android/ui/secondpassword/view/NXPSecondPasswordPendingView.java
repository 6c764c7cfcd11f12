/*
 * Shows the pending step of the second-password flow: a title, a description, the account email, a
 * resend line with one tappable phrase, and a customer-service button. The view is passive: the
 * presenter pushes every text in through the setters, and every user action (close, Back, the
 * service button, the resend phrase) is forwarded to the presenter, which can then call onDismiss.
 * setPresenter must run before any click or Back, and setFragment before onDismiss, because both
 * fields start null.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXResourcesUtil;
import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;

public class NXPSecondPasswordPendingView extends NXPLinearLayout implements NXPSecondPasswordPendingContract.View {

    private TextView titleTextView;
    private TextView topDescription;
    private TextView emailIdTextView;
    private TextView resendRegisteredEmailTextView;
    private TextView csButton;

    private ImageButton closeImageButton;
    private ImageButton backImageButton;

    private NXPSecondPasswordPendingContract.Presenter pendingPresenter;

    private NXPSecondPasswordDialog secondPasswordDialog;

    public NXPSecondPasswordPendingView(Context context) {
        super(context);
    }

    public NXPSecondPasswordPendingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSecondPasswordPendingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the pending layout with no parent, so the caller must attach the returned view
     * itself.
     */
    public static View createView(Activity activity) {
        return View.inflate(activity, R.layout.nxp_second_password_pending_view, null);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        topDescription = (TextView) findViewById(R.id.nxp_second_password_pending_confirm_description);
        emailIdTextView = (TextView) findViewById(R.id.nxp_second_password_pending_email);
        resendRegisteredEmailTextView = (TextView) findViewById(R.id.nxp_second_password_pending_view_resend_description);
        csButton = (TextView) findViewById(R.id.nxp_second_password_pending_cs_button);
        csButton.setOnClickListener(onClickListener);

        closeImageButton = (ImageButton) findViewById(R.id.closeBtn);
        backImageButton = (ImageButton) findViewById(R.id.backBtn);

        closeImageButton.setOnClickListener(onClickListener);
        // INVISIBLE hides the back button but keeps its space in the layout; Back is handled
        // through onBackPressed instead.
        backImageButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPresenter(NXPSecondPasswordPendingContract.Presenter presenter) {
        this.pendingPresenter = presenter;
    }

    @Override
    public void setFragment(Fragment fragment) {
        // Throws ClassCastException for any Fragment that is not an NXPSecondPasswordDialog.
        this.secondPasswordDialog = (NXPSecondPasswordDialog) fragment;
    }

    @Override
    public void onDismiss() {
        // Requires setFragment to have run first, otherwise secondPasswordDialog is still null.
        this.secondPasswordDialog.dismiss();
    }

    /**
     * Back is treated the same as the close button: both call onCancel on the presenter.
     */
    @Override
    public void onBackPressed() { pendingPresenter.onCancel(); }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTitle(String titleText) {
        titleTextView.setText(titleText);
    }

    @Override
    public void setTopDescription(String description) {
        topDescription.setText(description);
    }

    @Override
    public void setEmailId(String emailId) {
        emailIdTextView.setText(emailId);
    }

    @Override
    public void setResendRegisteredEmailDescription(String description, String clickableString) {

        Spannable spannable = new SpannableString(description);
        // Only the first occurrence of clickableString is styled; for description "Tap here to
        // resend" and clickableString "here", indexOf gives 4 and the spans cover 4 to 8.
        // clickableString must occur in description, because a missing match gives a start of -1,
        // which setSpan rejects.
        int clickableStart = description.indexOf(clickableString);
        int clickableEnd = clickableStart + clickableString.length();

        // Tapping the phrase only asks the presenter to resend the email; the view sends nothing
        // itself.
        ClickableSpan clickableSpan  = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                pendingPresenter.onResendEmail();
            }
        };

        // All four spans share the same exclusive range, so text inserted at either edge would not
        // take on the link styling.
        spannable.setSpan(clickableSpan, clickableStart, clickableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), clickableStart, clickableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), clickableStart, clickableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(NXResourcesUtil.getColorByResId(getContext(), R.color.nxp_color_black_normal)), clickableStart, clickableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        resendRegisteredEmailTextView.setText(spannable);
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpan,
        // and the phrase would not respond.
        resendRegisteredEmailTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setCSButtonText(String buttonText) {
        csButton.setText(buttonText);
    }

    /**
     * One listener serves both the service button and the close button, dispatching on view id;
     * any other id is ignored.
     */
    private NXClickListener onClickListener = new NXClickListener() {

        @Override
        protected void onSwallowClick(View v) {
            int id = v.getId();
            if (id == R.id.nxp_second_password_pending_cs_button) {
                pendingPresenter.showCS();
            }else if (id == R.id.closeBtn) {
                pendingPresenter.onCancel();
            }
        }
    };
}
