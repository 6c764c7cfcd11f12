/*
 * Compound text field built from XML: after inflation it binds an inner EditText, its container
 * and a clear button, then shows the clear button only while the field holds text and forwards
 * each text change to an optional listener. Most public methods delegate to the inner EditText, so
 * they need onFinishInflate to have run first.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

public class NXEditText extends RelativeLayout {
    Context mContext;

    public interface NPTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    NPTextChangedListener mListener = null;

    /**
     * Shared watcher attached in onFinishInflate; it refers to rightButton, which is set there
     * before the watcher is added.
     */
    TextWatcher textWatcherInput = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mListener != null) {
                mListener.onTextChanged(s, start, before, count);
            }
            // For example, typing one character gives length 1 and shows the clear button;
            // deleting it gives length 0 and hides it again.
            if (s.length() > 0) {
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private Button rightButton;

    /**
     * As the only constructor it takes attributes, as layout inflation supplies; the context kept
     * here later reaches the input method service.
     */
    public NXEditText(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
    }

    private RelativeLayout editTextContainer;
    public EditText editText;

    @Override
    protected void onFinishInflate() {

        // The inflated children must include these three ids; a missing one leaves a null field
        // and the calls that follow fail.
        editTextContainer = (RelativeLayout) findViewById(R.id.edit_text_container);
        editText = (EditText) findViewById(R.id.common_edit_text);
        rightButton = (Button) findViewById(R.id.clear_btn);
        rightButton.setVisibility(View.GONE);

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher, so the listener is told of the change
                // to empty text.
                editText.setText("");
                rightButton.setVisibility(View.GONE);
            }
        });

        editText.addTextChangedListener(textWatcherInput);

        super.onFinishInflate();
    }

    public void setListener(NPTextChangedListener l) {
        mListener = l;
    }

    public void setKeyListener(OnKeyListener listener){
        editText.setOnKeyListener(listener);
    }
    
    public void setEditorActionListener(TextView.OnEditorActionListener l){
        editText.setOnEditorActionListener(l);
    }

    public String getText() {

        return editText.getText().toString();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setFocus() {
        editText.requestFocus();
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);

    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setTransformationMethod() {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void setImeOption(int option) {

        editText.setImeOptions(option);
    }

    public void setSelection(int idx) {
        editText.setSelection(idx);
    }

    public void setTextColorHint(int color) {

        editText.setHintTextColor(color);
    }
    
    public void setBackgroundResource(int resId){
        // Padding is saved first because a new background drawable can reset the view's padding to
        // its own; restoring it keeps the content inset unchanged.
        int bottom = editTextContainer.getPaddingBottom();
        int top = editTextContainer.getPaddingTop();
        int right = editTextContainer.getPaddingRight();
        int left = editTextContainer.getPaddingLeft();
        editTextContainer.setBackgroundResource(resId);
        editTextContainer.setPadding(left, top, right, bottom);
    }

    /**
     * These getters report the inner EditText's padding, not this layout's own.
     */
    public int getPaddingLeft(){
        return editText.getPaddingLeft();
    }

    public int getPaddingRight(){
        return editText.getPaddingRight();
    }

    public int getPaddingTop(){
        return editText.getPaddingTop();
    }

    public int getPaddingBottom(){
        return editText.getPaddingBottom();
    }

    public void showSoftKeyBoard(){
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText , 0);
    }

    public void hideSoftKeyBoard(){
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(
            Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the inner field's window token, which is null until the view is
        // attached to a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    
}
