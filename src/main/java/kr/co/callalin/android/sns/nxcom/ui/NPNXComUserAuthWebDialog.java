package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

/**
 * Class Name  : NPNXComUserAuthWebDialog.java<br/>
 * Description : 통합계정 본인인증 기능을 제공하는 클래스 입니다.<br/>
 */
public class NPNXComUserAuthWebDialog extends NPNXComWebDialog {
	public static final String TAG = "NPNXComUserAuthWebDialog";

    /**
     * 통합계정 본인인증 기능을 제공하는 클래스의 인스턴스를 생성합니다.
     * @param activity WebView를 표시할 화면을 담당하는 {@linkplain Activity 액티비티}.
     * @param appcrypt appcrypt값
     * @param session 유효세션 값.
     */
	public static NPNXComUserAuthWebDialog newInstance(Activity activity, String appcrypt, String session){
		NPNXComUserAuthWebDialog nxComUserAuthWebDialog = new NPNXComUserAuthWebDialog();

		Bundle bundle = new Bundle();
		bundle.putInt("android:theme", getToyDefaultTheme(activity));
		bundle.putString("appcrypt", appcrypt);
		bundle.putString("session", session);

        nxComUserAuthWebDialog.setArguments(bundle);


		return nxComUserAuthWebDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// When the base class yields no dialog, this fragment dismisses itself and returns null
		// instead of starting authentication.
		if(dialog != null){
			initNXAuth();

		}else{
			dismiss();
			dialog = null;
		}
		return dialog;
	}
}
