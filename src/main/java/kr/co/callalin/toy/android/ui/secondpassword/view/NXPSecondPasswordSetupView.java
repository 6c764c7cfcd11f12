/*
 * Shows a screen with two second-password actions, unregistering it and changing it, each with its
 * own description and button. The presenter supplies every text through the setters. Each button
 * press, the close button and Back are forwarded to the presenter, which can ask the view to close
 * through onDismiss. setPresenter must run before any user input, and setFragment before
 * onDismiss, because both fields start null.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordSetupContract;

public class NXPSecondPasswordSetupView extends NXPLinearLayout implements NXPSecondPasswordSetupContract.View {

    private TextView titleTextView;
    private TextView unregisterDescriptionTextView;
    private TextView changePasswordDescriptionTextView;

    private Button unregisterButton;
    private Button changePasswordButton;

    private ImageButton closeImageButton;
    private ImageButton backImageButton;

    private NXPSecondPasswordSetupContract.Presenter setupPresenter;

    private NXPSecondPasswordDialog secondPasswordDialog;

    public NXPSecondPasswordSetupView(Context context) {
        super(context);
    }

    public NXPSecondPasswordSetupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSecondPasswordSetupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the setup layout with no parent; the caller attaches the returned view.
     */
    public static View createView(Activity activity) {
        return View.inflate(activity, R.layout.nxp_second_password_setup_view, null);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        unregisterDescriptionTextView = (TextView) findViewById(R.id.nxp_second_password_setup_unregister_description);
        changePasswordDescriptionTextView = (TextView) findViewById(R.id.nxp_second_password_setup_change_password_description);

        unregisterButton = (Button) findViewById(R.id.nxp_second_password_setup_unregister_button);
        changePasswordButton = (Button) findViewById(R.id.nxp_second_password_setup_change_password_button);

        closeImageButton = (ImageButton) findViewById(R.id.closeBtn);
        backImageButton = (ImageButton) findViewById(R.id.backBtn);
        // Hidden but still taking its layout space; Back is handled through onBackPressed instead.
        backImageButton.setVisibility(INVISIBLE);

        // The description TextViews get no listener; only the two action buttons and the close
        // button respond to taps.
        changePasswordButton.setOnClickListener(onClickListener);
        unregisterButton.setOnClickListener(onClickListener);
        closeImageButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setPresenter(NXPSecondPasswordSetupContract.Presenter presenter) {
        this.setupPresenter = presenter;
    }

    @Override
    public void setFragment(Fragment fragment) {
        // Throws ClassCastException for any Fragment that is not an NXPSecondPasswordDialog.
        this.secondPasswordDialog = (NXPSecondPasswordDialog) fragment;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onDismiss() {
        // Requires setFragment to have run first, otherwise secondPasswordDialog is still null.
        this.secondPasswordDialog.dismiss();
    }

    /**
     * Back cancels exactly as the close button does.
     */
    @Override
    public void onBackPressed() { setupPresenter.onCancel(); }

    @Override
    public void setTitle(String titleText) {
        titleTextView.setText(titleText);
    }

    @Override
    public void setUnregisterDescription(String unregisterDescription) {
        unregisterDescriptionTextView.setText(unregisterDescription);
    }

    @Override
    public void setChangePasswordDescription(String chagePasswordDescription) {
        changePasswordDescriptionTextView.setText(chagePasswordDescription);
    }

    @Override
    public void setUnregisterButtonText(String buttonText) {
        unregisterButton.setText(buttonText);
    }

    @Override
    public void setChangePasswordButtonText(String buttonText) {
        changePasswordButton.setText(buttonText);
    }

    /**
     * Dispatches on view id to the matching presenter call; any other id is ignored.
     */
    private NXClickListener onClickListener = new NXClickListener() {

        @Override
        protected void onSwallowClick(View v) {
            int id = v.getId();
            if (id == R.id.nxp_second_password_setup_change_password_button) {
                setupPresenter.onChangeSecondPassword();
            }else if (id == R.id.nxp_second_password_setup_unregister_button) {
                setupPresenter.onUnregisterSecondPassword();
            }else if (id == R.id.closeBtn) {
                setupPresenter.onCancel();
            }
        }
    };
}
