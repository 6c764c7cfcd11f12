/*
 * Wraps an EditText, a clear button and a message line into one input widget, and forwards most
 * setters straight to the inner EditText. A TextWatcher added in initView passes each text change
 * to an optional NPTextChangedListener and shows the clear button only while the text is
 * non-empty. Tapping the clear button empties the field and hides the button. The padding getters
 * report the inner EditText's padding instead of this layout's, and setBackgroundResource restyles
 * the container but keeps its padding. The view fields are only set in initView, so every other
 * method needs initView to have run first.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXResourcesUtil;

public class NXInputEditView extends NXPRelativeLayout {
	private ImageButton rightButton;
	public EditText editText;
	
	private TextView messageAreaTextView;
	private RelativeLayout editTextContainer;
	
	NPTextChangedListener mListener = null;
	public interface NPTextChangedListener{
        public void onTextChanged(CharSequence s, int start, int before, int count);
	}
	
	/**
	 * The external listener is called before the button is toggled; typing "a" gives length 1 and
	 * shows the button, and deleting it gives length 0 and hides it again.
	 */
	TextWatcher textWatcherInput = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(mListener != null){
				mListener.onTextChanged(s, start, before, count);
			}
			if(s.length() > 0){
				rightButton.setVisibility(View.VISIBLE);
			}else{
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

	Context mContext;

	public NXInputEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	@Override
	protected void initView() {

		editTextContainer =
				(RelativeLayout) findViewById(R.id.edit_text_container);
		editText = (EditText) findViewById(R.id.common_edit_text);
		rightButton = (ImageButton) findViewById(R.id.clear_btn);
		// Hidden until the watcher sees non-empty text.
		rightButton.setVisibility(View.GONE);
		messageAreaTextView =
				(TextView) findViewById(R.id.tvMessageArea);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText("") itself fires the watcher, which already hides the button and passes
				// the emptied text to mListener; the explicit hide below repeats that.
				editText.setText("");
				rightButton.setVisibility(View.GONE);
			}
		});
		// The watcher reads rightButton when it runs, so the field has to be assigned by the
		// lookups above before any text change arrives.
		editText.addTextChangedListener(textWatcherInput);
	}
	
	/**
	 * Only one listener is held; a later call replaces the earlier one, and null stops forwarding.
	 */
	public void setListener(NPTextChangedListener listener){
		mListener = listener; 
	}
	
	public void setKeyListener(View.OnKeyListener keyListener){
		editText.setOnKeyListener(keyListener);
	}
	
	public void setEditorActionListener(TextView.OnEditorActionListener listener){
		editText.setOnEditorActionListener(listener);
	}
	
	public String getText(){
		return editText.getText().toString();
	}
	
	/**
	 * Goes through the EditText, so the internal watcher runs and the clear button follows the new
	 * text.
	 */
	public void setText(CharSequence chars){
		editText.setText(chars);
	}
	
	public void setFocus(){
		editText.requestFocus();
	}
	
	public void setInputType(int t){
		editText.setInputType(t);
	}
	
	public void setFilters(InputFilter[] filters){
		editText.setFilters(filters);
	}
	
	public void setHint(String str){
		editText.setHint(str);
	}
	
	/**
	 * Masks the characters with the shared password transformation; no method here removes it.
	 */
	public void setTransformationMethod(){
		editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}
	
	public void setImeOption(int option){
		editText.setImeOptions(option);
	}
	
	public void setPrivateImeOptions(String option) {
		editText.setPrivateImeOptions(option);
	}

	/**
	 * Makes the same call as setFilters; both replace the whole filter array.
	 */
	public void setFilter(InputFilter[] filter){
		editText.setFilters(filter);
	}
	
	/**
	 * Moves the cursor to that index, which must lie within the current text length or EditText
	 * throws IndexOutOfBoundsException.
	 */
	public void setSelection(int length){
		editText.setSelection(length);
	}

	public void setTextColorHint(int color){
		editText.setHintTextColor(color);
	}
	
	/**
	 * Setting a background drawable can replace the view's padding with the drawable's own, so the
	 * padding is read first and written back afterwards.
	 */
	@Override
	public void setBackgroundResource(int resId) {
		int bottom = editTextContainer.getPaddingBottom();
		int top = editTextContainer.getPaddingTop();
		int right = editTextContainer.getPaddingRight();
		int left = editTextContainer.getPaddingLeft();
		editTextContainer.setBackgroundResource(resId);
		editTextContainer.setPadding(left, top, right, bottom);
	}
	
	public void setErrorMessage(String msg) {
		messageAreaTextView.setText(msg);
	}

	/**
	 * These four getters return the inner EditText's padding, so callers see the text inset rather
	 * than this layout's padding.
	 */
	@Override
	public int getPaddingLeft() {
		return editText.getPaddingLeft();
	}

	@Override
	public int getPaddingRight() {
		return editText.getPaddingRight();
	}

	@Override
	public int getPaddingTop() {
		return editText.getPaddingTop();
	}

	@Override
	public int getPaddingBottom() {
		return editText.getPaddingBottom();
	}

	public void showSoftKeyBoard(){
		// Uses the context saved in the constructor and passes 0 as the flags.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	public void hideSoftKeyBoard(){
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Added next to the internal watcher, not in place of it, so the clear-button toggling still
	 * runs.
	 */
	public void addTextChangedListener(TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}
	
	public void setMessageAreaTextViewVisibility(int visibility) {
		messageAreaTextView.setVisibility(visibility);
	}

	public void setEditable(boolean value){
		editText.setFocusable(value);
        editText.setFocusableInTouchMode(value);
        editText.setClickable(value);
		rightButton.setClickable(value);
		rightButton.setBackground(NXResourcesUtil.getDrawableByResId(mContext, R.drawable.check));
	}
}
