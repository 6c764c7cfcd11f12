package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXGraphicUtil;
import kr.co.callalin.mdev.android.view.dialog.NPDialogFragment;
import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 정의되어 있는 계정 종류를 보여주고, 사용자의 계정 타입 선택을 받아 로그인 과정을 수행한다.
 */
public class NPLoginSelectDialog extends NPDialogFragment implements View.OnClickListener {
	/** 사용자의 계정 정보를 가져오기 위해 사용되는 key */
	public static final String KEY_MEMBERSHIP_INFO = "useMembershipInfo";
	/** 다이얼로그를 구분하기 위한 Tag 명 */
	public static final String TAG = "NPLoginSelectDialog";
	//인스턴스 멤버 변수
	/** 세로모드에서 한줄에 디폴트로 들어갈 계정 아이콘 개수 */
	private int defaultImageCountPerLine = 3;
	/** 이용 가능한 계정 타입 중 아이콘이 정의된 계정의 이미지 리소스 목록 */
	private ArrayList<Integer> accountTypeImgList = new ArrayList<Integer>();
	/** 이용 가능한 계정 타입 중 아이콘이 정의된 계정 타입 목록 */
	private ArrayList<Integer> accountTypeTagList = new ArrayList<Integer>();
	/** 로딩 다이얼로그 */
	private NPLoadingDialog progressDialog;
	private LinearLayout accountIconLinearLayout;
	/** 로그인 처리에 사용되는 NPAccount 객체 */
	private NPAccount account;
	/** 로그인 다이얼로그 Show 이후 사용자가 로그인시도를 할 때 응답받기 위한 리스너 */
	private NPListener resultListener;
	/** 상단 컨테이너 뷰 (onPause 시 숨기고 onResume 시 다시 보여줌) */
	private View topContainerView;
	/** 중간 컨테이너 뷰 (onPause 시 숨기고 onResume 시 다시 보여줌) */
	private View midContainerView;

	
	/** 로그인 시도 결과를 받아서 처리하는 리스너 */
	private NPListener loginListener = new NPListener() {
		// Called off the UI thread, so every view and dialog change is posted back with
		// runOnUiThread. If the fragment is already detached, getActivity() returns null and the
		// outcome goes to the caller without the dialog.
		public void onResult(final NXToyResult result) {
			final Activity activity = getActivity();
			if (activity == null) {
				onResultDetached(result);
				return;
			}
			
			// UI 스레드에서 결과 처리
			activity.runOnUiThread(new Runnable() {
				public void run() {
					//로그인 시도후 프로그레스바 제거.
					progressDialog.dismiss();
					
					// errorCode 0 is success, and only then does the dialog close. 1301 starts
					// recovery, 1202 retries through resolveAlreadyLoginedUser, and 2091 shows the
					// channeling alert. Any other code stays on the dialog and shows a toast.
					if(result.errorCode == 0){
						// 로그인 성공!!!
						NXToyResult loginResult = new NXToyResult(0,NXToyLocaleManager.getInstance().getString(R.string.npres_loginsuccess));
						// Copies requestTag from the result so the caller can match the success to
						// the request it made.
						loginResult.requestTag = result.requestTag;
						// 로그인 성공 결과 리턴
						resultListener.onResult(loginResult);
						// 성공시 다이얼로그 자체를 제거.
						getDialog().dismiss();
					} else if( result.errorCode == 1301 ){
						// 사용자 계정 복구가 필요한 상황
						recoverUser();
					} else if(result.errorCode == 1202){
						// 이미 로그인된 사용자가 있는 경우의 처리
						account = NPAccount.getInstance(activity);
						// Passes loginListener back in, so the outcome of resolving the existing
						// login is handled by this same branch logic again.
						account.resolveAlreadyLoginedUser(activity, loginListener);	
					} else if(result.errorCode == 2091){
						// 채널링 안내 알림을 표시한다. (errorDetail에 채널링 메시지와 URL이 담겨 있다.)
						showChannelingGuideAlert(result);
					} else{
						String errorText = result.errorText + "(" + result.errorCode + ")";
						Toast.makeText(activity, errorText, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};
	
	/** 사용자 계정 복구가 필요한 상황일 때(errorCode: 1301) 복구하기 위해 사용하는 리스너 */
	private NPListener recoverUserListener = new NPListener() {
		// Same thread handling as loginListener. On success it reports a fresh login success to
		// resultListener rather than passing the recovery result through.
		public void onResult(final NXToyResult result) {
			final Activity activity = getActivity();
			if (activity == null) {
				onResultDetached(result);
				return;
			}
			
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if( result.errorCode == 0 ){
						NXToyResult loginResult = new NXToyResult(0,NXToyLocaleManager.getInstance().getString(R.string.npres_loginsuccess));
						loginResult.requestTag = result.requestTag;
						// 로그인 성공 결과 리턴
						resultListener.onResult(loginResult);
						
						// 다이얼로그 닫기
						dismiss();
						
					} else{
						String errorText = result.errorText + "(" + result.errorCode + ")";
						Toast.makeText(activity, errorText, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};
	
	/** Gives the caller the outcome once the dialog has detached: a success, else a cancel. */
	private void onResultDetached(NXToyResult result) {
		if (result.errorCode == 0) {
			NXToyResult loginResult = new NXToyResult(0, NXToyLocaleManager.getInstance().getString(R.string.npres_loginsuccess));
			loginResult.requestTag = result.requestTag;
			resultListener.onResult(loginResult);
		} else {
			String message = NXToyLocaleManager.getInstance().getString(R.string.npres_logincancel);
			resultListener.onResult(new NXToyResult(10006, message, message, NXToyRequestType.Login.getCode()));
		}
	}
	
	/**
	 * 로그인 선택 다이얼로그를 생성한다.
	 * @param useMembershipList 이용 가능한 계정 타입정보
	 * @return 생성된 로그인 선택 다이얼로그의 객체
	 */
	public static NPLoginSelectDialog newInstance(ArrayList<Integer> useMembershipList) {
		NPLoginSelectDialog loginSelectDialog = new NPLoginSelectDialog();

		Bundle bundle = new Bundle();
		//적용할 Theme은 ToyDialogTheme
		bundle.putInt("android:theme", R.style.ToyDialogTheme);
		// 전달받은 membership 정보를 Bundle에 저장하여 로그인 선택 다이얼로그 생성시 속성으로 부여한다.
		bundle.putIntegerArrayList(KEY_MEMBERSHIP_INFO, useMembershipList);
		// The theme and the membership list go into the arguments, so they are restored when the
		// fragment is recreated.
		loginSelectDialog.setArguments(bundle);

		return loginSelectDialog;
	}
	/**
	 * 최초 생성시 각종 변수들을 초기화 한다.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This call takes no activity, unlike the getInstance(activity) calls made later for the
		// already-logged-in and recovery paths.
		account = NPAccount.getInstance();
		progressDialog = new NPLoadingDialog(getActivity());
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// 레이아웃 설정 후 전체 화면 크기로 지정
		dialog.setContentView(R.layout.login_select_type_a);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

		// 요청된 멤버쉽(이용 가능한 계정 타입) 중 아이콘이 정의된 항목들만 표시하기 위한 List
		setAccountTypeDisplayInfo((ArrayList<Integer>) getArguments().getIntegerArrayList(KEY_MEMBERSHIP_INFO));
		
		// view정의
		TextView title = (TextView)dialog.findViewById(R.id.title);
		View backBtn = dialog.findViewById(R.id.backBtn);
		View closeBtn = dialog.findViewById(R.id.closeBtn);
		accountIconLinearLayout = (LinearLayout)dialog.findViewById(R.id.accounTypeIconLayout);
		topContainerView = dialog.findViewById(R.id.topContainer);
		midContainerView = dialog.findViewById(R.id.midContainer);
		TextView messageView = (TextView)dialog.findViewById( R.id.tvMessageArea );
		
		//title setting
		title.setText(localeManager.getString(R.string.np_email_login_title));
		backBtn.setVisibility(View.INVISIBLE);
		
		//subtitle setting
		messageView.setText(localeManager.getString(R.string.np_login_select_account_type_msg));

		// ORIENTATION_PORTRAIT gets the multi-line layout. Anything else, including undefined,
		// gets the single-line landscape layout.
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
			drawAccountIconPort();
		} else{
			drawAccountIconLand();
		}
		
		topContainerView.setVisibility(View.VISIBLE);
		midContainerView.setVisibility(View.VISIBLE);
		
		// click listener
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		return dialog;
	}
	
	
	public void onBackPressed(){
		// Back is ignored while a login is in progress, so a cancel result (10006) is never
		// reported on top of a pending login.
		if(!progressDialog.isShowing()){
			String message = NXToyLocaleManager.getInstance().getString(R.string.npres_logincancel);
			resultListener.onResult(new NXToyResult(10006, message, message, NXToyRequestType.Login.getCode()));
			super.onBackPressed();
		} 
	}
	
	/**
	 * onPause에서 숨긴 컨테이너 뷰를 다시 보여준다.
	 */
	public void onResume(){
		super.onResume();
		topContainerView.setVisibility(View.VISIBLE);
		midContainerView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 컨테이너 뷰를 숨긴다.
	 */
	public void onPause(){
		super.onPause();
		topContainerView.setVisibility(View.GONE);
		midContainerView.setVisibility(View.GONE);
	}
	
	/**
	 * 전환전 구성과 달라졌을 경우 아이콘의 내용/위치를 다시 동적으로 구성함.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ){
			// 세로로 변경된 경우의 처리
			accountIconLinearLayout.removeAllViews();
			drawAccountIconPort();
		} else if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ){
			// Removing the old rows first matters, because both draw methods add rows without
			// clearing and would otherwise stack duplicates.
			accountIconLinearLayout.removeAllViews();
			drawAccountIconLand();
		}
	}
	
	/**
	 * 각각의 아이템 클릭시에 tag를 통해서 어떤 계정 타입이 선택되었는지를 식별한다.
	 */
	public void onClick(View view) {
		// The tag is always an account type taken from accountTypeTagList, set when the icon was
		// drawn.
		Integer membershipType = (Integer) view.getTag();
		// 아래 계정 타입은 로그인 중 로딩 다이얼로그를 표시한다.
		switch(membershipType){
			case 3:
			case 5:
			case 8:
			case 101:
			case 102:
			case 103:
			case 104:
			case 106:
			case 9998:
			case 9999:
				// Only these types show the loading dialog. For other types progressDialog stays
				// hidden, and the dismiss() call in loginListener is then a no-op.
				progressDialog.show();
				 break;
			default:
				 break;
		}
		account.login(getActivity(), membershipType, loginListener );
	}
	
	/**
	 * This must be set before the dialog can finish, because success, cancel and recovery all call
	 * resultListener without a null check.
	 */
	public void setResultListener(NPListener listener){
		resultListener = listener;
	}
	

	//Custom Method ====================================================================================

	/**
	 * 다이얼로그 Show 전에 UI에 이용 가능한 계정 아이콘을 표현하기 위해 필요한 정보를 분석한다.<br>
	 * accountTypeImgList, accountTypeTagList를 생성한다.
	 */
	private void setAccountTypeDisplayInfo(ArrayList<Integer> useMembershipList){
        // 초기화
        accountTypeImgList.clear();
        // Both lists are cleared and filled together, so each index maps one icon to its account
        // type.
        accountTypeTagList.clear();
		// -- img data, tag data setting
		for (Integer elem : useMembershipList) {
			int tmp = NPLoginUIUtil.loginIconType(elem);
			// -1 from loginIconType means there is no icon, so that type is left out of both
			// lists.
			if(tmp != -1){
				accountTypeImgList.add(tmp);
				accountTypeTagList.add(elem);
			} 
		}	
	}
	
	/**
	 * 세로모드에서 한 줄에 표시될 계정 아이콘의 개수를 결정한다.<br>
	 * 가로 모드에서는 항상 1줄에 모든 계정 아이콘이 표시되므로 이 메소드를 사용하지 않는다.
	 * @return 해당 줄에 표시될 계정 아이콘 개수
	 */
	private int getImageCountPerLine(int lineNumber){
		int rtVal;
		if( lineNumber == 0 ){
			// 첫 번째 줄
			if( accountTypeImgList.size() <= defaultImageCountPerLine ){
				rtVal = accountTypeImgList.size();
			} else{
				rtVal = defaultImageCountPerLine;
			}
		} else{
			// The icons still remaining after the full earlier lines, capped at the per-line
			// count. For example, 7 icons with 3 per line give line 2 a count of 7-6=1.
			int tmp = accountTypeImgList.size() - (defaultImageCountPerLine * lineNumber);
			rtVal = tmp > defaultImageCountPerLine ? defaultImageCountPerLine : tmp;
		}
        return rtVal;
	}
	
	/**
	 * 세로모드에서 계정 exposure type에 맞는 아이콘 이미지 뷰 데이터를 생성함.<br>
	 * 계정이 4개인 경우 : default값(3개)을 이용하지 않고, 2줄에 2개씩 보여 줌
	 */
	private void drawAccountIconPort(){
		Activity activity = getActivity();
		// 4 icons are laid out 2+2 instead of 3+1. Note this changes the field that
		// getImageCountPerLine reads.
		if( accountTypeImgList.size() == 4 ){
			defaultImageCountPerLine = 2;
		} else{
			defaultImageCountPerLine = 3;
		}
		
		int iconCountStart = 0;
		// Ceiling division: 5 icons at 3 per line give (4/3)+1 = 2 lines. An empty list gives 0
		// lines.
		int iconLineNum = ((accountTypeImgList.size() - 1) / defaultImageCountPerLine) + 1;
		
		//아이콘 영역을 만듦.
		for(int i=0; i<iconLineNum; i++){
			LinearLayout ll = new LinearLayout(activity);
			LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 0);
			ll.setLayoutParams(llParam);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			if(i > 0){
				// 그 이상인 경우 줄과의 간격을 줌.
				llParam.topMargin = NXGraphicUtil.dipToPix(activity, 15);
			}
			int imageCount = getImageCountPerLine(i); 
			
			for(int j=0; j<imageCount; j++){
				ImageView iv = new ImageView(activity);
				// Portrait uses setBackgroundResource while landscape uses setImageResource, so
				// the same drawable may scale differently.
				iv.setBackgroundResource(accountTypeImgList.get(iconCountStart + j));
				LinearLayout.LayoutParams ivLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
				// 아이콘 간격 정해 줌.
				if(j != (imageCount-1)){
					ivLayoutParam.rightMargin = NXGraphicUtil.dipToPix(activity, 15);
				}
				
				iv.setLayoutParams(ivLayoutParam);
				ll.addView(iv);
				iv.setTag(accountTypeTagList.get(iconCountStart + j));
				iv.setOnClickListener(this);
			}
			
			accountIconLinearLayout.addView(ll);
			// 아이콘 카운팅 변수 업데이트
			iconCountStart += defaultImageCountPerLine;
		}
	}
	
	private void drawAccountIconLand(){
		Activity activity = getActivity();
		// 계정 아이콘이 6개이고 화면 폭이 800 이하이면 세로모드 배치로 그린다.
		if(accountTypeImgList.size() == 6 && NXDeviceUtil.getScreenWidth(activity.getWindowManager()) <= 800){
			// 세로모드로 UI draw
			drawAccountIconPort();
		} else{
			LinearLayout ll = new LinearLayout(activity);
			LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 0);
			ll.setLayoutParams(llParam);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			
			for(int i=0; i<accountTypeImgList.size(); i++){
				ImageView iv = new ImageView(activity);
				iv.setImageResource(accountTypeImgList.get(i));
				LinearLayout.LayoutParams ivLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
				// 아이콘 간격 정해 줌.
				if(i != (accountTypeImgList.size()-1)){
					ivLayoutParam.rightMargin = NXGraphicUtil.dipToPix(activity, 15);
				}
				
				iv.setLayoutParams(ivLayoutParam);
				ll.addView(iv);
				iv.setTag(accountTypeTagList.get(i));
				iv.setOnClickListener(this);
			}
			accountIconLinearLayout.addView(ll);
		}
	}
	
	/**
	 * 사용자 계정 복구가 필요한 경우(errorCode: 1301) 복구를 시작한다.
	 */
	private void recoverUser(){
		account = NPAccount.getInstance(getActivity());
		account.recoverUser(getActivity(), recoverUserListener);
	}

    private void showChannelingGuideAlert(NXToyResult result){
        Activity activity = this.getActivity();
        try {
            // errorDetail must be JSON holding both channelingErrorMessage and channelingUrl. If
            // either key is missing or the parse fails, the code falls back to a plain errorText
            // toast.
            JSONObject data = new JSONObject(result.errorDetail);
            final String channelingMsg = data.getString("channelingErrorMessage");
            final String channelingUrl = data.getString("channelingUrl");

            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

            if(NXStringUtil.isNotNull(channelingMsg) && NXStringUtil.isNotNull(channelingUrl)){
                new AlertDialog.Builder(activity)
                        .setTitle(localeManager.getString(R.string.alert))
                        .setMessage(channelingMsg)
                        .setPositiveButton(localeManager.getString(R.string.npres_channeling_agree_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The URL comes straight from the server response and is opened in
                                // whatever app handles ACTION_VIEW.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(channelingUrl));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(localeManager.getString(R.string.npres_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
            }else{
                Toast.makeText(activity, result.errorText, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(activity, result.errorText, Toast.LENGTH_SHORT).show();
        }
    }
}
