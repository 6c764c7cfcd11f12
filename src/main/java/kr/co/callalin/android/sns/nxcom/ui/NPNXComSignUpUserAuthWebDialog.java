package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

/**
 * Class Name  : NPNXComSignUpUserAuthWebDialog.java<br/>
 * Description : 통합계정 본인인증화면 기능을 제공하는 클래스 입니다.<br/>
 */
public class NPNXComSignUpUserAuthWebDialog extends NPNXComWebDialog {

	public static final String TAG = "NPNXComSignUpUserAuthWebDialog";
	public static final String KEY_URL = "url";
	public static final String KEY_POST_DATA = "postData";

    /**
     * 통합계정 본인인증화면 기능을 제공하는 클래스의 인스턴스를 생성합니다.
     * @param activity WebView를 표시할 화면을 담당하는 {@linkplain Activity 액티비티}.
     * @param session 유효세션 값.
     * @param url 접속하고자 하는 URL
     * @param postData URL에 전달할 Post Data
     */
	public static NPNXComSignUpUserAuthWebDialog newInstance(Activity activity, String session, String url, String postData){
        NPNXComSignUpUserAuthWebDialog nxComSignUpUserAuthWebDialog = new NPNXComSignUpUserAuthWebDialog();

		Bundle bundle = new Bundle();
		bundle.putInt("android:theme", getToyDefaultTheme(activity));
		bundle.putString("session", session);
		bundle.putString(KEY_URL, url);
		bundle.putString(KEY_POST_DATA, postData);

        nxComSignUpUserAuthWebDialog.setArguments(bundle);

        return nxComSignUpUserAuthWebDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// When the base class yields no dialog, this fragment dismisses itself and returns null;
		// otherwise it starts authentication using the stored url and post data.
		if(dialog != null){
			String url = getArguments().getString(KEY_URL);
			String postData = getArguments().getString(KEY_POST_DATA);
			
			initNXJoinAuth(url,postData);

		}else{
			dismiss();
			dialog = null;
		}
		return dialog;
	}
}
