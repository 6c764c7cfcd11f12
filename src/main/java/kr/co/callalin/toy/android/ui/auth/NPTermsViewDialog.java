package kr.co.callalin.toy.android.ui.auth;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.dialog.NPDialogFragment;
import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * 약관의 내용만 표시해주는 다이얼로그이다.
 */
public class NPTermsViewDialog extends NPDialogFragment{
	/** 다이얼로그 Tag 명 */
	public static final String TAG = "NPTermsViewDialog";
	/** 약관 제목 key */
	private static final String KEY_TERMS_TITLE 	= "termsTitle";
	/** 약관 내용 key */
	private static final String KEY_TERMS_CONTENT	= "termsContent";
	
	/**
	 * TermsViewDialog를 생성한다.
	 * @param termsTitle 약관 제목
	 * @param termsContent 약관 내용
	 * @return 생성된 약관 View Dialog 객체
	 */
	public static NPTermsViewDialog newInstance(String termsTitle,String termsContent) {
		NPTermsViewDialog termsViewDialog = new NPTermsViewDialog();

		Bundle bundle = new Bundle();
		//적용할 Theme은 ToyDialogTheme
		bundle.putInt("android:theme", R.style.ToyDialogTheme);

		// The title and content are kept in the arguments instead of fields, so they come back
		// after the fragment is recreated.
		bundle.putString(KEY_TERMS_TITLE, termsTitle);
		bundle.putString(KEY_TERMS_CONTENT, termsContent);
		termsViewDialog.setArguments(bundle);

		return termsViewDialog;
	}
	
	/**
	 * 각 view를 연결하고 제목, 내용, 닫기 버튼 리스너를 설정한다.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The content view has to be set before findViewById, or every lookup below returns null.
		dialog.setContentView(R.layout.npterms_view);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
		
		TextView descriptionView = (TextView)dialog.findViewById( R.id.npterm_description );
		TextView termsTitle = (TextView)dialog.findViewById( R.id.nptermview_title );
		TextView termsContent = (TextView)dialog.findViewById( R.id.nptermview_content );
		Button close = (Button)dialog.findViewById(R.id.npterms_view_close);
		
		// Bundle에서 약관 정보를 가져옴
		String title = getArguments().getString(KEY_TERMS_TITLE);
		String content = getArguments().getString(KEY_TERMS_CONTENT);

		// titleSetting
		descriptionView.setText(localeManager.getString(R.string.nptermsview_description));
		termsTitle.setText(title);
		termsContent.setText(content);
		//popup close
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only dismisses the dialog. Nothing is reported back, because this dialog only
				// displays terms.
				dismiss();
			}
		});

		return dialog;
	}

}
