/*
 * Collects a link code typed across four character fields and passes the user's choices to a host
 * through two click listeners. initView fills in the localized texts and sends confirm, back and
 * close clicks to one shared click listener. It also gives every field it finds the same input
 * filters and makes this view their text watcher. When a field reaches four characters,
 * afterTextChanged moves focus forward and enables confirm if no later field is still short.
 * Shortening a field disables confirm and hides the error line. The host reads the code with
 * getLinkCode and reports a rejection through setErrorText.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callalin.core.log.NXLog;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;
import kr.co.callalin.toy.android.ui.common.NXPEditText;
import kr.co.callalin.toy.android.ui.util.NXPPatternFilter;
import com.callalin.core.util.NXStringUtil;

/**
 * 계정 연동 코드 확인 뷰 입니다.
 */
public class NXPAccountMenuConfirmCodeView extends NXPLinearLayout implements NXPAccountMenuOnClickListener, NXPEditText.NXPTextWatcher {
    /**
     * Error line that setErrorText fills and shows; afterTextChanged hides it again when any field
     * drops below four characters.
     */
    private TextView linkOtherDeviceErrorCdoe;
    private TextView linkOtherDeviceCodeDescription;
    private Button linkOtherDeviceButton;
    /**
     * Field ids in reading order; this order sets both the focus order and the order in which
     * getLinkCode joins the parts.
     */
    private List<Integer> linkCodeIdList = Arrays.asList(R.id.account_menu_link_code1, R.id.account_menu_link_code2, R.id.account_menu_link_code3, R.id.account_menu_link_code4);
    /**
     * Only the fields actually found in the layout, kept in id order, so it can hold fewer than
     * four and its indexes drive requestNextViewFocus.
     */
    private List<NXPEditText> linkCodeEditTextList;

    /**
     * Receives confirm and back clicks; the host tells them apart by the clicked view's id.
     */
    private View.OnClickListener buttonClickListener;
    private View.OnClickListener closeButtonClickListener;

    /**
     * Maximum characters per field through LengthFilter, and also the length at which a field
     * counts as complete in afterTextChanged and requestNextViewFocus.
     */
    private static final int LENGTH_FILTER_SIZE = 4;

    public NXPAccountMenuConfirmCodeView(Context context) {
        super(context);
    }

    public NXPAccountMenuConfirmCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initView() {
        // Each lookup below is null-checked, so a layout lacking a widget only leaves that part
        // unset instead of failing.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getContext());

        TextView title = (TextView) findViewById(R.id.title);
        if (null != title) {
            title.setText(localeManager.getString(R.string.npres_account_menu_add_device_btn));
        }

        linkOtherDeviceCodeDescription = (TextView) findViewById(R.id.account_menu_link_other_device_code_desc);
        if (null != linkOtherDeviceCodeDescription) {
            linkOtherDeviceCodeDescription.setText(localeManager.getString(R.string.npres_account_menu_receive_link_other_device_code_desc));
        }

        linkOtherDeviceErrorCdoe = (TextView) findViewById(R.id.account_menu_link_other_device_error_code);

        linkOtherDeviceButton = findViewById(R.id.account_menu_link_other_device_code_btn);
        if (null != linkOtherDeviceButton) {
            linkOtherDeviceButton.setText(localeManager.getString(R.string.confirm));
            // Confirm shares the back button's handler, so both reach buttonClickListener.
            linkOtherDeviceButton.setOnClickListener(onSwallowClickListener);
        }

        View btnBack = findViewById(R.id.backBtn);
        if (null != btnBack) {
            btnBack.setOnClickListener(onSwallowClickListener);
        }

        View btnClose = findViewById(R.id.closeBtn);
        if (null != btnClose) {
            btnClose.setOnClickListener(onSwallowClickListener);
        }

        // One filter array is shared by all four fields. Input is limited to four characters and
        // letters are stored upper-case, e.g. typing "a" stores "A".
        InputFilter[] filters = new InputFilter[]{
                new NXPPatternFilter("^[a-zA-Z0-9]+$"),
                new InputFilter.LengthFilter(LENGTH_FILTER_SIZE),
                new InputFilter.AllCaps()
        };

        linkCodeEditTextList = new ArrayList<>();
        for (int i = 0; i < linkCodeIdList.size(); i++) {
            NXPEditText editText = findViewById(linkCodeIdList.get(i));
            // A missing field is logged and left out of the list, so later fields move down one
            // index.
            if (null == editText) {
                NXLog.debug("linkCode TextView not found.");
                continue;
            }

            // 코드 입력에 제약조건 설정. 영문자, 숫자만 받근
            editText.setFilters(filters);
            editText.setTextWatcher(this);
            linkCodeEditTextList.add(editText);
            // Only the field at index 0 asks for focus, so if that field is absent no field is
            // focused here.
            if (0 == i) {
                editText.requestFocus();
            }
        }

    }


    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        buttonClickListener = listener;
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        closeButtonClickListener = listener;
    }

    /**
     * Called with false while any field is short and with true from requestNextViewFocus; does
     * nothing if the layout has no confirm button.
     */
    public void setRestorelinkOtherDeviceButtonEnable(boolean isEnable) {
        if (null != linkOtherDeviceButton) {
            linkOtherDeviceButton.setEnabled(isEnable);
        }
    }

    /**
     * Joins the field texts in list order. Four full fields "AB12", "CD34", "EF56", "GH78" give
     * "AB12CD34EF56GH78"; empty fields add nothing, so the result can be shorter.
     */
    public String getLinkCode() {
        StringBuilder stringBuilder = new StringBuilder();
        for (EditText editText : linkCodeEditTextList) {
            stringBuilder.append(editText.getText());
        }
        return stringBuilder.toString();
    }

    public void setErrorText(String errorText) {
        // Text that NXStringUtil.isNull rejects is ignored and leaves any current error as it was;
        // otherwise the line is made visible before its text is set.
        if (!NXStringUtil.isNull(errorText) && null != linkOtherDeviceErrorCdoe) {
            setErrorDescriptionVisibility(VISIBLE);
            linkOtherDeviceErrorCdoe.setText(errorText);
        }
    }

    public void setErrorDescriptionVisibility(int errorVisibility) {
        if (null != linkOtherDeviceErrorCdoe) {
            linkOtherDeviceErrorCdoe.setVisibility(errorVisibility);
        }
    }

    /**
     * Walks forward from a field that has just become full. With fields "ABCD", "WXYZ", "", "",
     * completing field 0 sees field 1 already full and recurses. It then focuses field 2, with the
     * cursor at its end.
     */
    private void requestNextViewFocus(View view) {
        int index = linkCodeEditTextList.indexOf(view);
        NXLog.debug("current TextView index:" + index);
        // A view not in the list gives index -1 and changes nothing.
        if (-1 != index) {
            try {
                if ((index + 1) < linkCodeEditTextList.size()) {
                    NXPEditText editText = linkCodeEditTextList.get(index + 1);
                    if (editText.getText().length() == LENGTH_FILTER_SIZE) {
                        requestNextViewFocus(editText);
                    } else {
                        editText.requestFocus();
                        // Placing the cursor after any existing text makes new typing append
                        // rather than insert at the start.
                        editText.setSelection(editText.getText().length());
                    }
                } else {
                    // Past the last field: the triggering field and every field after it are full,
                    // so confirm is enabled.
                    setRestorelinkOtherDeviceButtonEnable(true);
                }
            } catch (IndexOutOfBoundsException e) {
                NXLog.error("exception:" + e.toString());
            }
        }
    }

    /**
     * Shared click handler. Close goes only to closeButtonClickListener. Any other wired view goes
     * to buttonClickListener and then hides the soft keyboard. Both listeners are null-checked
     * here.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            final int viewID = v.getId();
            if (viewID == R.id.closeBtn) {
                if (null != closeButtonClickListener) {
                    closeButtonClickListener.onClick(v);
                }
            } else {
                if (null != buttonClickListener) {
                    buttonClickListener.onClick(v);
                }

                // The root view's window token is used so the keyboard closes whichever field
                // holds focus.
                View view = getRootView();
                if (null != view) {
                    //키보드 없애기
                    Context context = view.getContext();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    };

    @Override
    public void beforeTextChanged(View view, CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(View view, CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Since LengthFilter caps a field at four, the else branch runs only when the field holds
     * exactly four characters.
     */
    @Override
    public void afterTextChanged(View view, Editable editable) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Any short field makes the code incomplete, so confirm is disabled and a stale error
            // is hidden.
            if (textView.getText().length() < LENGTH_FILTER_SIZE) {
                setRestorelinkOtherDeviceButtonEnable(false);
                setErrorDescriptionVisibility(GONE);
            } else {
                requestNextViewFocus(view);
            }

        }
    }
}
