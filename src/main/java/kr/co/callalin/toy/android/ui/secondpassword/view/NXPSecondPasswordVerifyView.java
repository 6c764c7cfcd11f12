/*
 * Drives the six-dot second-password entry screen as the passive view of a presenter. A hidden
 * NXPPasswordEditText collects digits, and each text change recolours one dot in passwordLayout so
 * the dots track how many digits are typed. When the sixth digit arrives, afterTextChanged hands
 * the string to the presenter, which answers through setErrorText, resetInputPassword, onDismiss
 * and the other contract calls. setPresenter and setFragment must be called before any input or
 * button press. setDefaultDisplayUI must run before any text is shown, because it loads the
 * colours that every later recolouring reads. Close and change-password hide the keyboard and then
 * call the presenter; back cancels through the presenter.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.util.NXGraphicUtil;
import kr.co.callalin.mdev.android.util.NXResourcesUtil;
import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordVerifyContract;

public class NXPSecondPasswordVerifyView extends NXPLinearLayout implements NXPSecondPasswordVerifyContract.View, TextWatcher {

    /**
     * Digits needed for a complete entry. It caps the edit text through a LengthFilter and
     * triggers verification when reached. passwordLayout must hold at least this many dots, since
     * onTextChanged indexes the dot list up to it.
     */
    private static final int PASSWORD_MAX_LENGTH = 6;
    private static final int VIEW_TYPE_UNREGISTER = 1;


    /**
     * Last view type passed to setDefaultDisplayUI, kept so a configuration change can redraw with
     * the same theme.
     */
    private int viewType;

    private List<ImageView> passwordViewList;
    private TextView titleTextView;
    private ImageButton closeImageButton;
    private TextView changePasswordButton;
    private LinearLayout passwordLayout;
    private NXPPasswordEditText passwordEditText;
    private TextView errorTextView;

    private NXPSecondPasswordDialog secondPasswordDialog;
    private NXPSecondPasswordVerifyContract.Presenter verifyPresenter;
    /**
     * Last sub-description shown. onTextChanged shows it again when typing resumes, so an error
     * message gives way to the description rather than to a blank line.
     */
    private String subDescriptionText = null;

    /**
     * Dot colours chosen per view type in setDefaultDisplayUI; both stay 0 until that call.
     */
    private int passwordViewEnabledColor;
    private int passwordViewDisabledColor;
    private int errorTextColor;
    private int subDescriptionTextColor;

    public NXPSecondPasswordVerifyView(Context context) {
        super(context);
    }

    public NXPSecondPasswordVerifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSecondPasswordVerifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the layout with no parent, so the caller must attach the returned view itself.
     */
    public static View createView(Activity activity) {
        return inflate(activity, R.layout.nxp_second_password_verify_view, null);
    }

    @Override
    protected void initView() {
        // The list must exist before setPasswordView fills it; the text listeners check it for
        // null or emptiness before indexing.
        passwordViewList = new ArrayList<>();

        titleTextView = (TextView) findViewById(R.id.nxp_second_password_verify_title);

        errorTextView = (TextView) findViewById(R.id.nxp_second_password_verify_description_or_error);

        closeImageButton = (ImageButton) findViewById(R.id.nxp_second_password_verify_close);
        closeImageButton.setOnClickListener(onClickListener);

        changePasswordButton = (TextView) findViewById(R.id.nxp_second_password_verify_change_password);
        changePasswordButton.setOnClickListener(onClickListener);

        passwordLayout = (LinearLayout) findViewById(R.id.nxp_second_password_password_view);
        passwordEditText = (NXPPasswordEditText) findViewById(R.id.nxp_second_password_verify_password_edit_text);
        passwordEditText.addTextChangedListener(this);
        // Back pressed while the edit text holds focus cancels through the presenter, the same as
        // the close button.
        passwordEditText.setOnBackPressListener(new NXPPasswordEditText.OnBackPressListener() {
            @Override
            public void onBackPress() {
                onBackPressed();
            }
        });

        // Enter only logs, so the keyboard stays open and nothing is submitted; submission happens
        // only on the sixth digit.
        passwordEditText.setOnEnterKeyEventListener(new NXPPasswordEditText.OnEnterKeyEventListener() {
            @Override
            public void onEnterKeyEvent() {
                NXLog.debug("Enter key event : " + "user action - not dismiss soft keyboard");
            }
        });

        // Limits input to six characters, so afterTextChanged sees a length of six at most and the
        // dot index in onTextChanged never passes the last dot.
        passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_MAX_LENGTH)});
        passwordEditText.requestFocus();

        // Collects the dots only after the layout fields are bound, since it reads passwordLayout.
        setPasswordView();
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies margins and colours for the new orientation using the stored view type; this
        // also requests the keyboard again.
        setDefaultDisplayUI(newConfig.orientation, viewType);
    }

    @Override
    public void setPresenter(NXPSecondPasswordVerifyContract.Presenter presenter) {
        this.verifyPresenter = presenter;
    }

    @Override
    public void setFragment(Fragment fragment) {
        // Throws ClassCastException if the fragment is not an NXPSecondPasswordDialog; onDismiss
        // relies on this field being set.
        this.secondPasswordDialog = (NXPSecondPasswordDialog) fragment;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onDismiss() {
        secondPasswordDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        this.verifyPresenter.onCancel();
    }

    @Override
    public void setDefaultDisplayUI(int orientation, int viewType) {
        this.viewType = viewType;

        // Landscape drops the margin under the dots and portrait sets it to 40 dp; any other
        // orientation value leaves the layout params untouched. A fresh LayoutParams is copied
        // from the current one so the other layout values carry over.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(passwordLayout.getLayoutParams());
                params.bottomMargin = 0;
                passwordLayout.setLayoutParams(params);
                break;
            }

            case Configuration.ORIENTATION_PORTRAIT: {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(passwordLayout.getLayoutParams());
                params.bottomMargin = NXGraphicUtil.dipToPix(getContext(), 40.0);
                passwordLayout.setLayoutParams(params);
                break;
            }
        }

        subDescriptionTextColor = getColor(R.color.nxp_color_black_normal);
        errorTextColor = getColor(R.color.nxp_color_red_normal);

        // Only the unregister type switches the background, title, button and close icon to a
        // white theme. Any other type keeps the layout's own styling and just picks the white-view
        // dot colours.
        if (viewType == VIEW_TYPE_UNREGISTER) {
            setBackgroundColor(getColor(R.color.nxp_color_white_normal));
            titleTextView.setTextColor(getColor(R.color.nxp_color_black_normal));
            changePasswordButton.setTextColor(getColorStateList(R.color.common_text_button_black_selector));
            changePasswordButton.setBackgroundColor(getColor(R.color.nxp_color_white_normal));
            closeImageButton.setBackgroundColor(getColor(R.color.nxp_color_white_normal));
            closeImageButton.setImageDrawable(getDrawable(R.drawable.common_titlebar_close_btn_selector));
            passwordViewEnabledColor = getColor(R.color.second_password_verify_black_view_enabled);
            passwordViewDisabledColor = getColor(R.color.second_password_verify_black_view_disabled);
        } else {
            passwordViewEnabledColor = getColor(R.color.second_password_verify_white_view_enabled);
            passwordViewDisabledColor = getColor(R.color.second_password_verify_white_view_disabled);
        }

        // Dims every dot, then lights the first length() dots so typed digits survive a rotation;
        // with three digits typed, dots 0 to 2 come back lit.
        setAllPasswordViewColor(passwordViewDisabledColor);

        if (passwordViewList != null && !passwordViewList.isEmpty()) {
            for (int i = 0; i < passwordEditText.length(); i++) {
                setTargetPasswordViewColor(passwordViewList.get(i), passwordViewEnabledColor);
            }
        }

        showSoftKeyboard();
    }

    @Override
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    @Override
    public void setErrorText(String errorText) {
        // Null or empty text hides the line entirely. Otherwise the text is shown in the error
        // colour, which replaces any sub-description until onTextChanged restores it.
        if (NXStringUtil.isNull(errorText)) {
            errorTextView.setText("");
            errorTextView.setVisibility(GONE);
        } else {
            errorTextView.setTextColor(errorTextColor);
            errorTextView.setText(errorText);
            errorTextView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setSubDescriptionText(String description) {
        this.subDescriptionText = description;
        errorTextView.setTextColor(subDescriptionTextColor);
        errorTextView.setText(description);
        errorTextView.setVisibility(VISIBLE);
    }

    @Override
    public void setChangePasswordButtonText(String text) {
        changePasswordButton.setText(text);
    }

    @Override
    public void showSoftKeyboard() {
        // Runs on the edit text's message queue 50 ms later rather than at once; showSoftInput
        // with flag 0 asks for the keyboard without forcing it.
        passwordEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(passwordEditText, 0);
            }
        }, 50);
    }

    @Override
    public void hideSoftKeyboard() {
        passwordEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_IMPLICIT_ONLY leaves the keyboard up if the user opened it explicitly.
                inputMethodManager.hideSoftInputFromWindow(passwordEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 50);
    }

    @Override
    public void resetInputPassword() {
        // Clearing the text fires onTextChanged with length 0, which dims only dot 0, so every dot
        // is then dimmed explicitly.
        passwordEditText.setText("");
        setAllPasswordViewColor(passwordViewDisabledColor);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text can change before setPasswordView has filled the list; without this guard the get
        // calls below would throw.
        if (passwordViewList == null || passwordViewList.isEmpty()) {
            return;
        }

        int editTextLength = s.length();

        // Length 0 (everything deleted) dims the first dot only; the other dots were already
        // dimmed one by one as characters were removed.
        if (editTextLength == 0) {
            setTargetPasswordViewColor(passwordViewList.get(editTextLength), passwordViewDisabledColor);
        } else {
            // Below six digits any error is cleared: the saved sub-description is shown again if
            // one exists, otherwise the line is hidden.
            if (editTextLength <= PASSWORD_MAX_LENGTH - 1) {
                if (NXStringUtil.isNull(subDescriptionText)) {
                    setErrorText("");
                    errorTextView.setVisibility(GONE);
                } else {
                    setSubDescriptionText(subDescriptionText);
                }
            }

            // Lights the dot for the last typed digit and dims the next one, which covers both
            // typing and deleting. Going from 3 to 2 digits lights dot 1 and dims dot 2. At six
            // digits there is no next dot to dim.
            setTargetPasswordViewColor(passwordViewList.get(editTextLength - 1), passwordViewEnabledColor);
            if (editTextLength < PASSWORD_MAX_LENGTH) {
                setTargetPasswordViewColor(passwordViewList.get(editTextLength), passwordViewDisabledColor);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Verifies once per full entry; the length filter keeps the text from going past six.
        if (s.length() == PASSWORD_MAX_LENGTH) {
            this.verifyPresenter.onVerifySecondPassword(s.toString());
        }
    }

    private void setPasswordView() {
        // Every child of passwordLayout is cast to ImageView, and setTargetPasswordViewColor later
        // casts its background to GradientDrawable, so the layout must hold only such dots.
        for (int i = 0; i < passwordLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) passwordLayout.getChildAt(i);
            // The dots share one drawable's state until mutated; each gets its own so it colours alone.
            imageView.getBackground().mutate();
            passwordViewList.add(imageView);
        }
    }

    private void setTargetPasswordViewColor(ImageView passwordImageView, int color) {
        Drawable passwordViewDrawable = passwordImageView.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) passwordViewDrawable;
        gradientDrawable.setColor(color);
    }

    private void setAllPasswordViewColor(int color) {
        for (ImageView imageView : passwordViewList) {
            Drawable passwordViewDrawable = imageView.getBackground();
            GradientDrawable gradientDrawable = (GradientDrawable) passwordViewDrawable;
            gradientDrawable.setColor(color);
        }
    }

    private int getColor(int resourceId) {
        return NXResourcesUtil.getColorByResId(getContext(), resourceId);
    }

    private ColorStateList getColorStateList(int resourceId) {
        return NXResourcesUtil.getColorStateListByResId(getContext(), resourceId);
    }

    private Drawable getDrawable(int resourceId) {
        return NXResourcesUtil.getDrawableByResId(getContext(), resourceId);
    }

    // Click Event
    private NXClickListener onClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int viewId = v.getId();

            // Hides the keyboard before the button action, whichever view was clicked.
            hideSoftKeyboard();

            if (viewId == R.id.nxp_second_password_verify_change_password) {
                NXPSecondPasswordVerifyView.this.verifyPresenter.showChangePasswordView();
            } else if (viewId == R.id.nxp_second_password_verify_close) {
                NXPSecondPasswordVerifyView.this.verifyPresenter.onCancel();
            }
        }
    };
}
