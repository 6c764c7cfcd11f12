/*
 * Builds an account login screen on top of NXPRelativeLayout. initView looks up the title, the ID
 * and password inputs, the action buttons and the third-party login strip. It sets up the inputs'
 * keyboards, hides the back button, and wires each button it finds to one shared click listener.
 * Callers then set texts and register their own OnClickListeners through the setters, which only
 * store them in fields. At click time the shared listener picks the stored listener by view id, or
 * by tag for the Google and Facebook buttons, so a listener can be set or replaced at any time
 * after initialization.
 */
package kr.co.callalin.android.sns.nxcom.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXPNexonLoginView extends NXPRelativeLayout {

	private TextView titleTextView;
	private View topContainer;
	private View midContainer;
	private NXInputEditView idInputView;
	private NXInputEditView passwordInputView;
	private Button loginButton;
	private View signUpLayout;
	private TextView signUpButtonTextView;
	private TextView searchIdButtonTextView;
	private TextView searchPwButtonTextView;
	private View tpaListLayout;
	private ImageButton closeButton;

	/**
	 * Caller-supplied handlers, read only inside onSwallowClickListener when a click arrives; a
	 * null field means that click does nothing.
	 */
	private OnClickListener closeButtonClickListener;
	private OnClickListener loginButtonClickListener;
	private OnClickListener signUpButtonClickListener;
	private OnClickListener searchIdButtonClickListener;
	private OnClickListener searchPwButtonClickListener;
	private OnClickListener tpaClickListener;


	public NXPNexonLoginView(Context context) {
		super(context);
	}
	
	public NXPNexonLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NXPNexonLoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void initView() {
		titleTextView = (TextView) findViewById(R.id.title);
		topContainer = findViewById(R.id.topContainer);
		midContainer = findViewById(R.id.midContainer);
		
		idInputView = (NXInputEditView) findViewById(R.id.etIdInput);
		// Forces an ASCII keyboard, turns off the full-screen extracted editor, and shows a Done
		// action key; the password input below uses the same flags.
		idInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		// The email-address variation gives a keyboard suited to typing account IDs.
		idInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		idInputView.setFocus();
		
		passwordInputView = (NXInputEditView) findViewById(R.id.etPasswordInput);
		passwordInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		passwordInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInputView.setTransformationMethod();
		
		signUpLayout = findViewById(R.id.signup_layout);

		tpaListLayout = findViewById(R.id.tpaList_layout);

		// Hide Back button
		View backButton = findViewById(R.id.backBtn);
		if (backButton != null) {
			backButton.setVisibility(View.INVISIBLE);
		}

		initClickableView();
	}
	
	/**
	 * Every button here gets the shared onSwallowClickListener rather than a caller's listener, so
	 * dispatch always goes through its id checks.
	 */
	private void initClickableView() {
		closeButton = (ImageButton) findViewById(R.id.closeBtn);
		if (closeButton != null) {
			closeButton.setOnClickListener(onSwallowClickListener);
		}
		loginButton = (Button) findViewById(R.id.nplogin_login_btn);
		if (loginButton != null) {
			loginButton.setOnClickListener(onSwallowClickListener);
		}
		signUpButtonTextView = (TextView) findViewById(R.id.nplogin_join_btn);
		if (signUpButtonTextView != null) {
			signUpButtonTextView.setOnClickListener(onSwallowClickListener);
		}
		searchIdButtonTextView = (TextView) findViewById(R.id.nplogin_searchid_btn);
		if (searchIdButtonTextView != null) {
			searchIdButtonTextView.setOnClickListener(onSwallowClickListener);
		}
		searchPwButtonTextView = (TextView) findViewById(R.id.nplogin_searchpw_btn);
		if (searchPwButtonTextView != null) {
			searchPwButtonTextView.setOnClickListener(onSwallowClickListener);
		}

		// The third-party strip is always built from exactly these two login types;
		// createLoginButton drops any type that has no background resource.
		List<Integer> loginTypeList = Arrays.asList(NXToyLoginType.LoginTypeGoogle.getValue(), NXToyLoginType.LoginTypeFaceBook.getValue());
		setMembershipList(loginTypeList);

	}
	
	public void setOnCloseButtonClickListener(OnClickListener clickListener) {
		closeButtonClickListener = clickListener;
	}
	
	private void setTopContainerVisibility(int visibility) {
		if (topContainer != null) {
			topContainer.setVisibility(visibility);
		}
	}
	
	private void setMidContainerVisibility(int visibility) {
		if (midContainer != null) {
			midContainer.setVisibility(visibility);
		}
	}

	public void setTitle(String title) {
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}
	
	public void setIdText(String text) {
		if (idInputView != null) {
			idInputView.setText(text);
		}
	}
	
	public String getIdText() {
		if (idInputView != null) {
			return idInputView.getText();
		} else {
			return "";
		}
	}

	public void setIdErrorMessage(String text){
		if (idInputView != null) {
			idInputView.setErrorMessage(text);
		}
	}

	public void setIdEditHint(String hint) {
		if (idInputView != null) {
			idInputView.setHint(hint);
		}
	}
	
	public void setIdEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
		if (idInputView != null) {
			idInputView.setEditorActionListener(editorActionListener);
		}
	}
	
	public void setPasswordEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
		if (passwordInputView != null) {
			passwordInputView.setEditorActionListener(editorActionListener);
		}
	}

	public String getPasswordText() {
		if (passwordInputView != null) {
			String passwordText = passwordInputView.getText();
			return passwordText;
		} else {
			return "";
		}
	}

	public void clearPasswordText() {
		if (passwordInputView != null) {
			passwordInputView.setText("");
		}
	}

	/**
	 * Despite its generic name, this shows the error on the password input, not on the ID input.
	 */
	public void setErrorMessage(String text) {
		if (passwordInputView != null) {
			passwordInputView.setErrorMessage(text);
		}
	}

	public void setPasswordEditHint(String hint) {
		if (passwordInputView != null) {
			passwordInputView.setHint(hint);
		}
	}
	
	public void setIdTextChangeListener(NXInputEditView.NPTextChangedListener textChangedListener) {
		if (idInputView != null) {
			idInputView.setListener(textChangedListener);
		}
	}
	
	public void setPasswordTextChangeListener(NXInputEditView.NPTextChangedListener textChangedListener) {
		if (passwordInputView != null) {
			passwordInputView.setListener(textChangedListener);
		}
	}

	/**
	 * The listener is kept only when the login button exists; the button itself keeps the shared
	 * listener, which forwards to this one.
	 */
	public void setLoginButton(String buttonText, OnClickListener clickListener) {
		if (loginButton != null) {
			loginButton.setText(buttonText);
			loginButtonClickListener = clickListener;
		}
	}
	
	public void setLoginButtonEnabled(boolean enabled) {
		if (loginButton != null) {
			loginButton.setEnabled(enabled);
		}
	}	

	public void setSignUpVisibility(int visibility) {
		if (signUpLayout != null) {
			signUpLayout.setVisibility(visibility);
		}
	}
	
	public void setSignUpButton(String buttonText, OnClickListener clickListener) {
		if (signUpButtonTextView != null) {
			signUpButtonTextView.setText(buttonText);
			signUpButtonClickListener = clickListener;
		}
	}
	
	public void setSearchIdButton(String buttonText, OnClickListener clickListener) {
		if (searchIdButtonTextView != null) {
			searchIdButtonTextView.setText(buttonText);
			searchIdButtonClickListener = clickListener;
		}
	}
	
	public void setSearchPwButton(String buttonText, OnClickListener clickListener) {
		if (searchPwButtonTextView != null) {
			searchPwButtonTextView.setText(buttonText);
			searchPwButtonClickListener = clickListener;
		}
	}
	
	public void setTPALoginVisibility(int visibility) {
		if (tpaListLayout != null) {
			tpaListLayout.setVisibility(visibility);
		}
	}

	/**
	 * Inflates a button without a parent so that setMembershipList can add it to the strip later.
	 * It returns null when NPLoginUIUtil has no selector background for the type, and that value
	 * is what signals an unsupported type.
	 */
	private Button createLoginButton(int loginType) {
		LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());

		Button button = (Button) layoutInflater.inflate(R.layout.nxp_tpa_login_select_view_button, null);
		int backgroundResourceId = NPLoginUIUtil.getLoginSelectorResourceId(loginType);
		if (backgroundResourceId == -1) {
			button = null;
		} else {
			button.setBackgroundResource(backgroundResourceId);
			button.setPadding(0, 0, 0, 0);
			button.setText(NPLoginUIUtil.getLoginButtonDisplayText(loginType));
			// The boxed login type stored as the tag is what both the sort comparator and the
			// click dispatcher later read back.
			button.setTag(loginType);
			button.setOnClickListener(onSwallowClickListener);
		}

		return button;
	}

	private void setMembershipList(List<Integer> membershipList) {
		NXLog.debug("setMembershipList :" + membershipList);
		if (membershipList == null) {
			NXLog.debug("membershipList is null");
			return;
		}

		List<Button> loginButtonList = new ArrayList<Button>();

		for (int i = 0; i < membershipList.size(); ++i) {
			int loginType = membershipList.get(i);
			Button button = createLoginButton(loginType);
			if (button != null) {
				loginButtonList.add(button);
			}
		}

		// Sorting only matters with two or more buttons; with zero or one the list order is
		// already final.
		if (loginButtonList.size() >= 2) {

			Collections.sort(loginButtonList, new Comparator<Button>() {
				@Override
				public int compare(Button btn1, Button btn2) {
					int btn1Priority = NPLoginUIUtil.getDisplayPriority((int) btn1.getTag());
					int btn2Priority = NPLoginUIUtil.getDisplayPriority((int) btn2.getTag());
					// Lower priority values come first. For example, if the priorities were 3 and
					// 1, compare returns 2, so the button with priority 1 is added to the strip
					// first.
					return btn1Priority - btn2Priority;
				}
			});

		}

		// This is the same view held in tpaListLayout. Buttons are appended after whatever it
		// already contains, so each call adds another set.
		LinearLayout containerLayout = (LinearLayout) findViewById(R.id.tpaList_layout);
		for (int i = 0; i < loginButtonList.size(); ++i) {
			Button button = loginButtonList.get(i);
			containerLayout.addView(button);
		}
	}

	/**
	 * One listener for every clickable child. onSwallowClick receives the clicks that
	 * NXClickListener passes on, and routes each one to the caller's handler that matches the
	 * view.
	 */
	private NXClickListener onSwallowClickListener = new NXClickListener() {

		@Override
		protected void onSwallowClick(View v) {
			int id = v.getId();
			NXLog.debug("onClick, id:" + id + ", class:" + v.getClass());

			// The fixed controls are told apart by their resource ids, each forwarding to its
			// stored listener if one is set.
			if (id == R.id.closeBtn) {
				if (closeButtonClickListener != null) closeButtonClickListener.onClick(v);
			} else if (id == R.id.nplogin_login_btn) {
				if (loginButtonClickListener != null) loginButtonClickListener.onClick(v);
			} else if (id == R.id.nplogin_join_btn) {
				if (signUpButtonClickListener != null) signUpButtonClickListener.onClick(v);
			} else if (id == R.id.nplogin_searchid_btn) {
				if (searchIdButtonClickListener != null) searchIdButtonClickListener.onClick(v);
			} else if (id == R.id.nplogin_searchpw_btn) {
				if (searchPwButtonClickListener != null) searchPwButtonClickListener.onClick(v);
			} else {
				// Any other view is treated as a third-party button. Its tag holds the boxed login
				// type from createLoginButton, so equals compares it with each boxed type value,
				// and both types share tpaClickListener.
				if (v.getTag().equals(NXToyLoginType.LoginTypeGoogle.getValue()) ||
						v.getTag().equals(NXToyLoginType.LoginTypeFaceBook.getValue())) {
					if (tpaClickListener != null) tpaClickListener.onClick(v);
				}
			}
		}
	};

	/**
	 * The handler receives the clicked button itself, so it can read the login type from the
	 * button's tag.
	 */
	public void setLoginTPAButtonClickListener(OnClickListener clickListener) {
		tpaClickListener = clickListener;
	}

}
