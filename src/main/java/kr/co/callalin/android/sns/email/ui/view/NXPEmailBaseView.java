/*
 * Gives the e-mail login screens their shared header and their one input field. initView finds the
 * title, close and back views and then calls the subclass's initContent, which may call
 * initInputEditText to bind and set up the field. Every later setter reaches a view only through
 * the fields filled in these two steps. findViewById returns null for an id that a screen's layout
 * lacks, so the setters skip the call and every screen accepts every call, even one with no back
 * button or no input field.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

/**
 * What the e-mail screens share: the header (title, close and back buttons) and the screen's one
 * input field, where it has one. Every setter checks its field for null, like NXPEmailLoginView.
 */
public abstract class NXPEmailBaseView extends NXPRelativeLayout {

    /**
     * The header views are filled by initView and are null before it runs, or when the layout
     * lacks the id.
     */
    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    /**
     * Set only by initInputEditText. A screen that never calls it keeps null here, so the input
     * setters below do nothing.
     */
    private NXInputEditView inputEditText;

    public NXPEmailBaseView(Context context) {
        super(context);
    }

    public NXPEmailBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        // The header is looked up before initContent runs, so both the header and the content
        // views are bound in the same pass.
        titleTextView = (TextView) findViewById(R.id.login_title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        backButton = (ImageButton) findViewById(R.id.backBtn);
        initContent();
    }

    /**
     * Looks up the screen's own children, once the header is found.
     */
    protected abstract void initContent();

    /**
     * Finds the screen's input field and sets it up for the given input type.
     */
    protected NXInputEditView initInputEditText(int id, int inputType) {
        // This result is used without a null check, unlike the setters, so the id must exist in
        // the calling screen's layout.
        inputEditText = (NXInputEditView) findViewById(id);
        // The flags are OR-ed into one value: an ASCII keyboard, no full-screen extract editor,
        // and a Done action key that an editor-action listener set through setEditorActionListener
        // can react to.
        inputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        inputEditText.setInputType(inputType);
        return inputEditText;
    }

    /**
     * These static helpers let subclasses set their own optional views with the same null rule as
     * the header setters.
     */
    protected static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    protected static void setTextAndClickListener(TextView textView, String text, View.OnClickListener clickListener) {
        if (textView != null) {
            textView.setText(text);
            textView.setOnClickListener(clickListener);
        }
    }

    protected static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public void setTitle(String title) {
        setText(titleTextView, title);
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

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout.
     */
    public void setBackButtonInvisible() {
        if (backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    protected void setInputText(String text) {
        if (inputEditText != null) {
            inputEditText.setText(text);
        }
    }

    /**
     * The typed text; an empty string when the field is missing.
     */
    protected String getInputText() {
        // A subclass getter such as getEmail or getPasswordText returns whatever this gives.
        if (inputEditText != null) {
            return inputEditText.getText();
        }

        return "";
    }

    public void setEditHint(String hint) {
        if (inputEditText != null) {
            inputEditText.setHint(hint);
        }
    }

    public void setEditListener(NXInputEditView.NPTextChangedListener listener) {
        if (inputEditText != null) {
            inputEditText.setListener(listener);
        }
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        if (inputEditText != null) {
            inputEditText.setEditorActionListener(listener);
        }
    }

    public void setErrorMessage(String message) {
        if (inputEditText != null) {
            inputEditText.setErrorMessage(message);
        }
    }
}
