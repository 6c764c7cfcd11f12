/*
 * Defines the contract for social sign-in providers. It supplies the shared bundle keys and result
 * codes that subclasses put in listener callbacks, abstract login, logout, profile, friends, token
 * and connection methods, and two shared helpers. getFriendsAll pages through the abstract
 * getFriends until the provider reports no further page, then hands every friend it gathered to
 * the caller in one list. Subclasses can use the application context given to the constructor, an
 * optional extraData string set by setExtraData, and a private preferences file that is opened on
 * first use and reached through getPref or getEditor.
 */
package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * SNS 연동을 위한 Abstract Class
 */
public abstract class NPAuthPlugin {
	/**
	 * Keys under which providers store user and account fields in the result Bundle handed to
	 * listeners.
	 */
	public static final String KEY_ID = "KEY_ID";
	public static final String KEY_FIRSTNAME = "KEY_FIRSTNAME";
	public static final String KEY_MIDDLENAME = "KEY_MIDDLENAME";
	public static final String KEY_LASTNAME = "KEY_LASTNAME";
	public static final String KEY_NAME = "KEY_PERSON_NAME";
	public static final String KEY_EMAIL = "KEY_EMAIL";
	public static final String KEY_URL = "KEY_URL";
	public static final String KEY_SNS_NAME = "KEY_SNS_NAME";
	public static final String KEY_GENDER = "KEY_GENDER";
	public static final String KEY_BIRTHDAY = "KEY_BIRTHDAY";
	public static final String KEY_POST_ID = "KEY_POST_ID";

	/**
	 * Lower-case values, unlike the KEY_ strings around them.
	 */
	public static final String KEY_TOY_SESSION = "toysession";
	public static final String KEY_TOY_RESULT = "toyresult";

	public static final String KEY_ACH_NAME = "KEY_ACH_NAME";
	public static final String KEY_ACH_CUR_STEP = "KEY_ACH_CUR_STEP";
	public static final String KEY_ACH_TOTAL_STEP = "KEY_ACH_TOTAL_STEP";

	public static final String KEY_AGERANGE_MIN = "KEY_AGERANGE_MIN";
	public static final String KEY_AGERANGE_MAX = "KEY_AGERANGE_MAX";

	public static final String KEY_PLAYER_SCORE = "KEY_PLAYER_SCORE";
	public static final String KEY_ACH_LIST = "KEY_ACH_LIST";
	public static final String KEY_ACH_ID = "KEY_ACH_ID";
	public static final String KEY_ACH_TYPE = "KEY_ACH_TYPE";
	public static final String KEY_ACH_STATE = "KEY_ACH_STATE";
	public static final String KEY_PLAYER_STATS = "KEY_PLAYER_STATS";

	public static final String KEY_HAS_NEXT = "KEY_HAS_NEXT";
	public static final String KEY_FRIENDS_JSON = "KEY_FRIENDS_JSON";
	public static final String KEY_FRIENDS_IDS_JSON = "KEY_FRIENDS_IDS_JSON";

	public static final String KEY_ACCESSTOKEN = "KEY_ACCESSTOKEN";
	public static final String KEY_SECRETTOKEN = "KEY_SECRETTOKEN";
	public static final String KEY_FB_BIZ_TOKEN = "KEY_FB_BIZ_TOKEN";

	public static final String KEY_PICTURE_URL = "KEY_PICTURE_URL";

	public static final String KEY_ACCOUNTNAME = "KEY_ACCOUNTNAME";
	/**
	 * Gender codes run from 0 to 3: male, female, other, none.
	 */
	public static final int GENDER_NONE = 3;
	public static final int GENDER_OTHER = 2;
	public static final int GENDER_FEMALE = 1;
	public static final int GENDER_MALE= 0;

	/**
	 * Provider-independent error codes in the 902xx range; a provider can add its own range next
	 * to these.
	 */
	public static final int CODE_NOT_SUPPORT = 90200;
	public static final int CODE_USER_CANCEL =  90201;
	public static final int CODE_UNKNOWN_ERROR = 90202;	
	public static final int CODE_INVITE_FAIL = 90203;

	protected Context applicationContext;
	/**
	 * Opened on the first getPref call and reused after that.
	 */
	private SharedPreferences pref;
	/**
	 * Protected so subclasses can read it; nothing in this class reads it.
	 */
	protected String extraData;

	public NPAuthPlugin(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	/**
	 * SNS Service Name 리턴
	 */
	public abstract String getServiceName();
	
	/**
	 * 로그인 처리
	 */
	public abstract void login(Activity activity, NPAuthListener listener);
	
	/**
	 * 로그아웃 처리
	 */	
	public abstract void logout(Context applicationContext, NPAuthListener listener);
	
	/**
	 * SNS User 정보 요청
	 */
	public abstract void getUserInfo(Context applicationContext, NPAuthListener listener);
	
	/**
	 * SNS User Friends 정보 요청
	 */
	public abstract void getFriends(Context applicationContext, boolean hasNext, final NPAuthFriendsListener listener);

	/**
	 * SNS Friends 정보 전체 요청 구현부
	 */
	public void getFriendsAll(final Context applicationContext, final NPAuthFriendsListener listener){
		
		// Collects friends from every page; the listener below captures it and passes it whole to
		// the caller's listener once paging ends.
		final ArrayList<NPAuthUser> userList = new ArrayList<NPAuthUser>();
		
		NPAuthFriendsListener npFriendsListener = new NPAuthFriendsListener() {
			
			@Override
			public void onResult(int resultCode, String resultMsg, boolean hasNext, List<NPAuthUser> npAuthUserList) {
				// A failed page stops the whole walk: the caller gets that page's code and
				// message, no list, and the friends gathered so far are dropped.
				if(resultCode != NXToyErrorCode.SUCCESS.getCode()){
					listener.onResult(resultCode, resultMsg, false, null);
				}
				else{
					// Null or empty pages add nothing, but their hasNext flag is still followed.
					if(npAuthUserList != null && npAuthUserList.size() > 0){
						userList.addAll(npAuthUserList);
					}
					
					if(hasNext){
						// Passes this same listener so the next page lands in the same list; with
						// pages of 3, 3 and 2 friends and hasNext true, true, false, getFriends
						// runs three times and the caller receives 8 users.
						getFriends(applicationContext, true, this);
					}else{
						// Success is reported with code 0 and an empty message, not with the
						// success code tested above.
						listener.onResult(0, "", false, userList);
					}
				}
			}
		};
		
		// The first request passes false and every follow-up request passes true.
		getFriends(applicationContext, false, npFriendsListener);
	}

	/**
	 * SNS User AccessToken 요청
	 */
	public abstract void getAccessToken(Context applicationContext, NPAuthListener listener);

	/**
	 * SNS 연결 상태 확인
	 */
	public abstract void isConnect(Context applicationContext, NPAuthListener listner);
	
	/**
	 * SNS 연결 상태 확인
	 */
	public abstract boolean isConnected();
	
	protected SharedPreferences getPref() {
		// Checked again under the class lock so that a second thread that also passed the first
		// check does not open the preferences a second time.
		if (null == pref) {
			synchronized (NPAuthPlugin.class) {
				if (null == pref) {
					// Every instance of every subclass uses the same private NPSNSPref file.
					pref = applicationContext.getSharedPreferences("NPSNSPref", Context.MODE_PRIVATE);
				}
			}
		}

		return pref;
	}

	protected SharedPreferences.Editor getEditor() {
		// Returns a new editor on each call; its changes are saved only when the caller commits or
		// applies it.
		return this.getPref().edit();
	}
}
