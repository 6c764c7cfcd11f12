/*
 * Collects the data for registering a second password: an email address, a six-digit numeric
 * password entered twice, and agreement to the terms. The presenter fills titles, hints and errors
 * through the setters. The view keeps the confirm button's enabled state in step with the inputs
 * through checkNextButtonEnabled, which runs on email edits, password edits, the Done key and
 * terms toggles. The agreement state lives only in the agree button's Boolean tag, which initView
 * seeds before anything reads it. Confirming hands the three raw strings to the presenter, which
 * judges them and may push error messages back.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXInputEditView.NPTextChangedListener;
import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordRegisterContract;

public class NXPSecondPasswordRegisterView extends NXPLinearLayout implements NXPSecondPasswordRegisterContract.View {

    private TextView titleTextView;
    private TextView termsTitleTextView;

    private Button confirmButton;
    private Button agreeTermsButton;
    private Button showTermsButton;

    private ImageButton closeImageButton;
    private ImageButton backImageButton;

    private LinearLayout termsLayout;

    private NXInputEditView emailInputEditView;
    private NXInputEditView passwordInputEditView;
    private NXInputEditView confirmPasswordInputEditView;

    private NXPSecondPasswordRegisterContract.Presenter registerPresenter;

    private NXPSecondPasswordDialog secondPasswordDialog;

    /**
     * The exact length a password needs for confirm to enable, and also the LengthFilter cap on
     * both password fields.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_PASSWORD = 6;

    public NXPSecondPasswordRegisterView(Context context) {
        super(context);
    }

    public NXPSecondPasswordRegisterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSecondPasswordRegisterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the registration layout with no parent; the caller attaches the returned view.
     */
    public static View createView(Activity activity) {
        return View.inflate(activity, R.layout.nxp_second_password_register_view, null);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        termsTitleTextView = (TextView) findViewById(R.id.nxp_second_password_register_terms_title);

        confirmButton = (Button) findViewById(R.id.nxp_second_password_register_confirm);
        confirmButton.setOnClickListener(onClickListener);
        agreeTermsButton = (Button) findViewById(R.id.nxp_second_password_register_agree_terms);
        // Seeds the Boolean tag that holds the agreement state; checkNextButtonEnabled unboxes it,
        // so it must never be left null.
        agreeTermsButton.setTag(false);
        agreeTermsButton.setOnClickListener(onClickListener);
        showTermsButton = (Button) findViewById(R.id.nxp_second_password_register_show_terms);
        showTermsButton.setOnClickListener(onClickListener);

        backImageButton = (ImageButton) findViewById(R.id.backBtn);
        // Hidden but still taking its layout space; Back is handled through onBackPressed instead.
        backImageButton.setVisibility(INVISIBLE);
        closeImageButton = (ImageButton) findViewById(R.id.closeBtn);
        closeImageButton.setOnClickListener(onClickListener);

        termsLayout = (LinearLayout) findViewById(R.id.nxp_second_password_register_terms_layout);

        // Runs after the agree button's tag is seeded, because the text listeners it installs call
        // checkNextButtonEnabled, which unboxes that tag.
        initEditText();
    }

    @Override
    public void setPresenter(NXPSecondPasswordRegisterContract.Presenter presenter) {
        this.registerPresenter = presenter;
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
     * Back cancels the same way as the close button.
     */
    @Override
    public void onBackPressed() { registerPresenter.onCancel(); }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    @Override
    public void setConfirmButtonText(String buttonText) {
        confirmButton.setText(buttonText);
    }

    @Override
    public void setConfirmButtonEnabled(boolean isEnabled) {
        confirmButton.setEnabled(isEnabled);
    }

    @Override
    public void setTermsAgreementStatus(boolean isAgree) {
        // Only the tag changes here; the button's background and the confirm button's enabled
        // state are not refreshed until the next checkNextButtonEnabled call or click.
        agreeTermsButton.setTag(isAgree);
    }

    @Override
    public void setEmailTextEditable(boolean isEditable) {
        emailInputEditView.setEditable(isEditable);
    }

    @Override
    public void setTermsLayoutVisibility(int visibility) {
        termsLayout.setVisibility(visibility);
    }

    @Override
    public void setTermsTitle(String titleText) {
        termsTitleTextView.setText(titleText);
    }

    @Override
    public void setEmailId(String emailId) {
        // The email is written only after a presenter is set and only if NXStringUtil.isNull
        // rejects the value, so setPresenter must come first.
        if (registerPresenter != null && !NXStringUtil.isNull(emailId))
            emailInputEditView.setText(emailId);
    }

    @Override
    public void setEmailInputEditTextHint(String hintText) {
        emailInputEditView.setHint(hintText);
    }

    @Override
    public void setPasswordInputEditTextHint(String hintText) {
        passwordInputEditView.setHint(hintText);
    }

    @Override
    public void setConfirmPasswordInputEditTextHint(String hintText) {
        confirmPasswordInputEditView.setHint(hintText);
    }

    @Override
    public void setEmailInvalidErrorMessage(String errorText) {
        emailInputEditView.setMessageAreaTextViewVisibility(VISIBLE);
        emailInputEditView.setErrorMessage(errorText);
    }

    @Override
    public void setPasswordInvalidErrorMessage(String errorText) {
        // Password errors appear under the confirm field only; the first password field keeps its
        // message area hidden.
        confirmPasswordInputEditView.setMessageAreaTextViewVisibility(VISIBLE);
        confirmPasswordInputEditView.setErrorMessage(errorText);
    }

    /**
     *  입력 view 설정 및 Email length limit(100자) 설정
     */
    private void initEditText() {
        // One filter array is shared by both password fields; LengthFilter keeps each at no more
        // than six characters.
        InputFilter[] passwordInputFilter =  { new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_PASSWORD) };
        // Shared by both password fields: whenever either holds five or fewer characters, the
        // error under the confirm field is cleared and hidden. For example, after an error is
        // shown for two full six-digit entries, deleting one digit from either field clears it.
        NPTextChangedListener passwordInputTextChangedListener = new NPTextChangedListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() <= 5) {
                    confirmPasswordInputEditView.setErrorMessage("");
                    confirmPasswordInputEditView.setMessageAreaTextViewVisibility(GONE);
                }
            }
        };

        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done is consumed: it rechecks the confirm button and calls
                // hideSoftKeyboard; other actions return false for default handling.
                boolean handledAction = false;

                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        checkNextButtonEnabled();
                        hideSoftKeyboard(v);
                        handledAction = true;
                        break;
                    default:
                        break;
                }

                return handledAction;
            }
        };

        // Done action key, ASCII input and no full-screen extract editor, shared by all three
        // fields.
        int imeOption = EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;
        int numberPasswordInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;

        emailInputEditView = (NXInputEditView) findViewById(R.id.nxp_second_password_register_input_email);
        emailInputEditView.setMessageAreaTextViewVisibility(GONE);
        emailInputEditView.setImeOption(imeOption);
        emailInputEditView.setEditorActionListener(onEditorActionListener);
        // Caps the email at 100 characters.
        emailInputEditView.setFilter(new InputFilter[]{new InputFilter.LengthFilter(100)});
        emailInputEditView.setListener(new NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any email edit clears a shown email error and rechecks the confirm button.
                emailInputEditView.setErrorMessage("");
                emailInputEditView.setMessageAreaTextViewVisibility(GONE);
                checkNextButtonEnabled();
            }
        });

        passwordInputEditView = (NXInputEditView) findViewById(R.id.nxp_second_password_register_input_password);
        passwordInputEditView.setMessageAreaTextViewVisibility(GONE);
        passwordInputEditView.setInputType(numberPasswordInputType);
        passwordInputEditView.setImeOption(imeOption);
        passwordInputEditView.setFilter(passwordInputFilter);
        passwordInputEditView.setEditorActionListener(onEditorActionListener);
        // Each password field gets two listeners: this TextWatcher reacts to a full six-digit
        // entry and rechecks the button, and the shared NPTextChangedListener clears the
        // confirm-field error.
        passwordInputEditView.addTextChangedListener(new NXPRegisterPasswordTextWatcher(passwordInputEditView));
        passwordInputEditView.setListener(passwordInputTextChangedListener);

        confirmPasswordInputEditView = (NXInputEditView) findViewById(R.id.nxp_second_password_register_input_confirm_password);
        confirmPasswordInputEditView.setMessageAreaTextViewVisibility(GONE);
        confirmPasswordInputEditView.setInputType(numberPasswordInputType);
        confirmPasswordInputEditView.setImeOption(imeOption);
        confirmPasswordInputEditView.setFilter(passwordInputFilter);
        confirmPasswordInputEditView.setEditorActionListener(onEditorActionListener);
        confirmPasswordInputEditView.addTextChangedListener(new NXPRegisterPasswordTextWatcher(confirmPasswordInputEditView));
        confirmPasswordInputEditView.setListener(passwordInputTextChangedListener);
    }

    /**
     * 사용자가 password를 더이상 입력하지 않는 경우 2nd password 등록 Confirm 버튼의 활성화 여부를 판단한다.
     */
    private void checkNextButtonEnabled() {
        String emailId = emailInputEditView.getText();
        String password = passwordInputEditView.getText();
        String confirmPassword = confirmPasswordInputEditView.getText();

        boolean isAgreement = (boolean) agreeTermsButton.getTag();

        if (isAgreement
                && NXStringUtil.isNotNull(emailId)
                && NXStringUtil.isNotNull(password) && password.length() == INPUT_FILTER_MAX_LENGTH_PASSWORD
                && NXStringUtil.isNotNull(confirmPassword) && confirmPassword.length() == INPUT_FILTER_MAX_LENGTH_PASSWORD) {
            setConfirmButtonEnabled(true);
        } else {
            setConfirmButtonEnabled(false);
        }
    }

    /**
     * 사용자가 password 를 모두 입력한 경우 soft keyboard를 내리는 메소드이다.
     * @param view password 입력 view.
     */
    private void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);

        inputMethodManager.toggleSoftInputFromWindow(view.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Watches one password field; when it reaches six characters it calls hideSoftKeyboard, and
     * after every edit it rechecks the confirm button.
     */
    public class NXPRegisterPasswordTextWatcher implements TextWatcher {

        private NXInputEditView editText;

        public NXPRegisterPasswordTextWatcher(NXInputEditView editText) {
            this.editText = editText;
        }

        public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start,
                int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            // Six equals INPUT_FILTER_MAX_LENGTH_PASSWORD, the filter's cap, so this branch runs
            // on any edit that leaves the field full.
            if (s.length() == 6) {
                hideSoftKeyboard(editText);
            }

            checkNextButtonEnabled();
        }
    }

    private NXClickListener onClickListener = new NXClickListener() {

        @Override
        protected void onSwallowClick(View v) {
            int id = v.getId();
            if (id == R.id.nxp_second_password_register_confirm) {
                // Passes the raw text of all three fields; validating them is left to the
                // presenter.
                registerPresenter.onRegisterSecondPassword(emailInputEditView.getText(), passwordInputEditView.getText(), confirmPasswordInputEditView.getText());
            }else if (id == R.id.nxp_second_password_register_agree_terms) {
                // Flips the Boolean tag, switches the background to match, then rechecks the
                // confirm button so it reflects the new agreement state.
                boolean isAgreement = !(boolean) v.getTag();
                v.setTag(isAgreement);
                if (isAgreement) {
                    v.setBackgroundResource(R.drawable.terms_agreement);
                }else {
                    v.setBackgroundResource(R.drawable.terms_disagreement);
                }

                checkNextButtonEnabled();
            }else if (id == R.id.nxp_second_password_register_show_terms) {
                registerPresenter.showTerms();
            }else if (id == R.id.closeBtn) {
                registerPresenter.onCancel();
            }
        }
    };
}
