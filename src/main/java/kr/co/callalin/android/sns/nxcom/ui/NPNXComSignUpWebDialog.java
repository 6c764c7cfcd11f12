package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

/**
 * Class Name  : NPNXComSignUpWebDialog.java<br/>
 * Description : 회원가입 기능을 제공하는 클래스 입니다.<br/>
 */
public class NPNXComSignUpWebDialog extends NPNXComWebDialog {

	public static final String TAG = "NPNXComSignUpWebDialog";
    public static final String KEY_EMAIL_ID = "emailId";
    public static final String KEY_NICK_NAME = "nickName";

    /**
     * 회원가입 기능을 제공하는 클래스의 인스턴스를 생성합니다.
     * @param activity WebView를 표시할 화면을 담당하는 {@linkplain Activity 액티비티}.
     * @param session 유효세션 값.
     * @param emailId 이메일 아이디
     * @param nickName 닉네임
     */
	public static NPNXComSignUpWebDialog newInstance(Activity activity, String session, String emailId, String nickName){
		NPNXComSignUpWebDialog nxComSignUpWebDialog = new NPNXComSignUpWebDialog();

		Bundle bundle = new Bundle();
		bundle.putInt("android:theme", getToyDefaultTheme(activity));
		bundle.putString("session", session);
		bundle.putString(KEY_EMAIL_ID, emailId);
		bundle.putString(KEY_NICK_NAME, nickName);

        nxComSignUpWebDialog.setArguments(bundle);

		return nxComSignUpWebDialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// When the base class yields no dialog, this fragment dismisses itself and returns null;
		// otherwise it starts the join page with the email and nickname.
		if(dialog != null){
			String emailId = getArguments().getString(KEY_EMAIL_ID);
			String nickName = getArguments().getString(KEY_NICK_NAME);
			
			initNXJoin(emailId,nickName);
			
		}else{
			dismiss();
			dialog = null;
		}
		return dialog;
	}
}
