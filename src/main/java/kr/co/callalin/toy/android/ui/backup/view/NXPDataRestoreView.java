/*
 * Collects a restore code typed across four filtered input boxes and hands it to a restore
 * listener. initView finds the boxes, gives each a 4-character, upper-casing, alphanumeric filter
 * set and registers this view as their text watcher. afterTextChanged then disables the restore
 * button whenever the edited box holds fewer than 4 characters, and otherwise moves focus forward
 * through requestNextViewFocus, which enables the button once the changed box and every box after
 * it are full. One shared click listener tells the close and restore buttons apart by id and
 * passes the joined code from getMigrationCode to the restore callback.
 */
package kr.co.callalin.toy.android.ui.backup.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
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
import kr.co.callalin.toy.android.ui.common.NXPEditText;
import kr.co.callalin.toy.android.ui.util.NXPPatternFilter;
import com.callalin.core.util.NXStringUtil;

/**
 * Customized NXPLinearLayout to restore data
 */

public class NXPDataRestoreView extends NXPLinearLayout implements NXPEditText.NXPTextWatcher {

    /**
     * The order of these ids is the order of the boxes, which fixes both the focus order and the
     * order of the pieces joined in getMigrationCode.
     */
    private List<Integer> mgTokenIdList = Arrays.asList(R.id.migrationCodeEditText1, R.id.migrationCodeEditText2, R.id.migrationCodeEditText3, R.id.migrationCodeEditText4);
    /**
     * Characters per box; used both as the length filter and as the box-is-full test in
     * afterTextChanged and requestNextViewFocus.
     */
    private static final int LENGTH_FILTER_SIZE = 4;

    // UI
    private Button restoreButton;
    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView errorDescriptionTextView;

    // Interface
    private View.OnClickListener closeButtonClickListener;
    private RestoreButtonClickListener restoreButtonClickListener;
    // EditText
    private List<NXPEditText> mgTokenEditTextList;

    public NXPDataRestoreView(Context context) {
        super(context);
    }

    public NXPDataRestoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPDataRestoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Boxes missing from the layout are skipped below, so this list may hold fewer than four
        // entries and only those found take part in focus moves and the joined code.
        mgTokenEditTextList = new ArrayList<>();

        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            backBtn.setVisibility(View.INVISIBLE);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }

        restoreButton = (Button) findViewById(R.id.dataRestoreCodeLoginBtn);
        if (restoreButton != null) {
            restoreButton.setOnClickListener(onSwallowClickListener);
        }

        titleTextView = (TextView) findViewById(R.id.title);
        descriptionTextView = (TextView) findViewById(R.id.descCode);

        // One filter array is shared by all boxes; filters run in array order, so input is first
        // cut to 4 characters, then upper-cased, then passed to the pattern filter with an
        // alphanumeric regex.
        InputFilter[] inputFilters = new InputFilter[]{
                new InputFilter.LengthFilter(LENGTH_FILTER_SIZE), new InputFilter.AllCaps(), new NXPPatternFilter("^[a-zA-Z0-9]+$")
        };

        for (int i = 0; i < mgTokenIdList.size(); i++) {
            NXPEditText editText = (NXPEditText) findViewById(mgTokenIdList.get(i));

            if (editText == null) {
                NXLog.debug("mgToken TextView not found.");
            } else {
                editText.setFilters(inputFilters);
                editText.setTextWatcher(this);
                mgTokenEditTextList.add(editText);

                // Only the box at index 0 of the id list gets initial focus; if that box is
                // missing, no box is focused here.
                if (i == 0) {
                    editText.requestFocus();
                }
            }
        }

        errorDescriptionTextView = (TextView) findViewById(R.id.dataRestoreErrorDescription);
    }

    @Override
    public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(View v, CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(View v, Editable editable) {
        // The length is read from the view rather than the editable. Example: typing the 4th
        // character into the second box calls requestNextViewFocus, while deleting a character
        // from any box disables the restore button and hides the error text.
        if (v instanceof TextView) {
            int currentSize = ((TextView) v).getText().length();
            if (currentSize < LENGTH_FILTER_SIZE) {
                setRestoreButtonEnabled(false);
                setErrorDescriptionVisibility(View.GONE);
            } else {
                requestNextViewFocus(v);
            }
        }
    }

    /**
     * Replaces the filters set in initView on every box that was found.
     */
    public void setInputFilters(InputFilter[] filters) {
        for (EditText editText : mgTokenEditTextList) {
            editText.setFilters(filters);
        }
    }

    /**
     * Joins the box contents in list order with no separator, e.g. ABCD, EFGH, IJKL and MN give
     * ABCDEFGHIJKLMN; empty boxes add nothing.
     */
    public String getMigrationCode() {
        StringBuilder stringBuilder = new StringBuilder();
        for (EditText editText : mgTokenEditTextList) {
            stringBuilder.append(editText.getText());
        }
        return stringBuilder.toString();
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        this.closeButtonClickListener = listener;
    }

    public void setOnRestoreButtonClickListener(RestoreButtonClickListener listener) {
        this.restoreButtonClickListener = listener;
    }

    public void setTitle(CharSequence title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setDescriptionText(CharSequence text) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(text);
        }
    }

    public void setRestoreButtonText(CharSequence text) {
        if (restoreButton != null) {
            restoreButton.setText(text);
        }
    }

    public void setRestoreButtonEnabled(boolean enabled) {
        if (restoreButton != null) restoreButton.setEnabled(enabled);
    }

    /**
     * Text that NXStringUtil.isNull rejects is ignored and leaves the current error state
     * unchanged.
     */
    public void displayErrorText(String text) {
        if (!NXStringUtil.isNull(text) && errorDescriptionTextView != null) {
            setErrorDescriptionVisibility(View.VISIBLE);
            errorDescriptionTextView.setText(text);
        }
    }

    public void setErrorDescriptionVisibility(int visibility) {
        if (errorDescriptionTextView != null) {
            errorDescriptionTextView.setVisibility(visibility);
        }
    }

    /**
     * Shared by the close and restore buttons, so the clicked view's id decides which callback
     * runs.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int clickedResId = v.getId();

            if (clickedResId == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }
            } else if (clickedResId == R.id.dataRestoreCodeLoginBtn) {
                if (restoreButtonClickListener != null) {
                    // The old error is hidden before the callback runs, so an error the callback
                    // shows through displayErrorText stays visible; with no listener the click
                    // does nothing at all.
                    setErrorDescriptionVisibility(View.GONE);
                    restoreButtonClickListener.onClickRestoreButton(v, getMigrationCode());
                }
            }
        }
    };

    /**
     * Walks forward from the given box: a full next box is skipped by recursing, the first box
     * that is not full gets focus with the cursor at its end, and stepping past the last box
     * enables the restore button. Example with boxes holding 4, 4, 2 and 0 characters and the
     * first box passed in: the second box is full so the method recurses, and the third box gets
     * focus with the cursor at position 2.
     */
    private void requestNextViewFocus(View view) {
        int currentViewIndex = mgTokenEditTextList.indexOf(view);
        NXLog.debug("current TextView index:" + currentViewIndex);
        // -1 means the view is not one of the tracked boxes, and nothing happens.
        if (currentViewIndex != -1) {
            int nextViewIndex = currentViewIndex + 1;
            if (nextViewIndex < mgTokenEditTextList.size()) {
                try {
                    NXPEditText editText = mgTokenEditTextList.get(nextViewIndex);
                    if (editText.getText().length() == LENGTH_FILTER_SIZE) {
                        requestNextViewFocus(editText);
                    } else {
                        editText.requestFocus();
                        editText.setSelection(editText.getText().length());
                    }
                } catch (IndexOutOfBoundsException e) {
                    NXLog.error("exception:" + e.toString());
                }
            } else {
                setRestoreButtonEnabled(true);
            }
        }
    }

    /**
     * Receives the clicked restore button and the code joined by getMigrationCode.
     */
    public interface RestoreButtonClickListener {
        void onClickRestoreButton(View v, String code);
    }
}
