/*
 * Implements an NPAuthPlugin for the "legoid" service, whose settings come from two application
 * manifest meta-data entries, environment and experience, which the constructor requires to be
 * non-blank. Login, logout and user-info calls are each wrapped in a LegoIdRequest subclass whose
 * execute first makes sure a one-time endpoint configuration has finished, tracked in the shared
 * endpointConfigStatus, and only then runs the request's doJob. Access-token and connection
 * queries skip that step and go straight to the NPLegoIdAccessToken singleton, which the
 * constructor creates with this plugin's preferences. Every outcome is delivered through
 * NPAuthListener.onResult as a code, a message and an optional Bundle, with 0 meaning success.
 */
package kr.co.callalin.android.sns.legoid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicInteger;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.legoid.request.NPLegoIdReqeustManager;
import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToyApplicationInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NPLegoId extends NPAuthPlugin {

	public static final String SERVICE_NAME = "legoid";

	// ========================================================================
	// ★ 에러코드 정리
	// ------------------------------------------------------------------------
	public static final int CODE_INVALID_ARGS = 10005;
	public static final int CODE_NETWORK_TIMEOUT = 10008;

	/**
	 * Reported by doJob implementations when a request manager call throws; the exception message
	 * becomes the error text.
	 */
	public static final int CODE_LEGOID_NOT_SUPPORT_ERROR = 90900;
	public static final int CODE_LEGOID_COMMON_RESPONSE_ERROR = 90901;
	public static final int CODE_LEGOID_CONFIGURATOR_FAILED = 90902;
	public static final int CODE_LEGOID_CONFIGURATOR_CANCELED = 90903;
	/**
	 * Returned by execute when another request has started endpoint configuration and it has not
	 * yet finished.
	 */
	public static final int CODE_LEGOID_CONFIGURATOR_IN_PROGRESS = 90904;
	public static final int CODE_LEGOID_LOGIN_LOAD_URL_ERROR = 90905;
	public static final int CODE_LEGOID_USER_CANCELED = 90906;
	public static final int CODE_LEGOID_LOGOUT_CANCELED = 90907;
	public static final int CODE_LEGOID_GET_ACCESS_TOKEN_FAILED = 90908;
	public static final int CODE_LEGOID_GET_COOKIES_FAILED = 90909;
	public static final int CODE_LEGOID_GET_USERINFO_FAILED = 90910;

	// ------------------------------------------------------------------------

	private Activity activity;
	/**
	 * Both are read from manifest meta-data in the constructor; experience is also passed to every
	 * token request and, with environment, to the endpoint configurator.
	 */
	private String environment;
	private String experience;

	/**
	 * Values held by endpointConfigStatus; any value other than COMPLETED or IN_PROGRESS makes
	 * execute start configuration again.
	 */
	public static final int LEGO_CONFIG_STATUS_COMPLETED = 0;
	public static final int LEGO_CONFIG_STATUS_IN_PROGRESS = 1;
	public static final int LEGO_CONFIG_STATUS_FAILED = 2;

	/**
	 * Shared by all request objects of this plugin; it starts as FAILED so the first login, logout
	 * or user-info request runs the configurator before doing its job.
	 */
	protected AtomicInteger endpointConfigStatus;

	public NPLegoId(Context applicationContext) throws Exception {
		super(applicationContext);

		try {

			ApplicationInfo applicationInfo = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);

			// Without any meta-data an empty Bundle is used, so both getString calls return null
			// and the blank checks below throw instead of a NullPointerException here.
			Bundle metaData = applicationInfo.metaData != null ? applicationInfo.metaData : new Bundle();
			environment = metaData.getString("LEGO_ENVIRONMENT");
			experience = metaData.getString("LEGO_EXPERIENCE");

			endpointConfigStatus = new AtomicInteger();
			endpointConfigStatus.set(LEGO_CONFIG_STATUS_FAILED);

			// Creating the token singleton here with the plugin's preferences matters because only
			// the first getInstance call decides its backing store; later no-argument calls reuse
			// that instance and any stored token it loaded.
			NPLegoIdAccessToken.getInstance(getPref());
			String localServer = new NXToyApplicationInfoUtil().getLocalServer(applicationContext);
			// A non-empty local server value replaces the token domain, so token requests go to
			// that server instead.
			if (NXStringUtil.isNotNull(localServer)) {
				NPLegoIdAccessToken.setLocalServerURL(localServer);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A missing package entry is rethrown as a plain Exception so construction fails the
			// same way as for missing meta-data.
			throw new Exception("Check LEGO_ENVIRONMENT, LEGO_EXPRIENCE meta-data in AndroidManifest.xml file!");
		}

		// trim means a value of only spaces counts as missing.
		if (this.environment == null || this.environment.trim().isEmpty()) {
			throw new Exception("Check LEGO_ENVIRONMENT meta-data in AndroidManifest.xml file!");
		}

		if (this.experience == null || this.experience.trim().isEmpty()) {
			throw new Exception("Check LEGO_EXPRIENCE meta-data in AndroidManifest.xml file!");
		}
	}

	/**
	 * 로그인을 진행합니다.
	 *
	 * @param activity
	 * @param listener
	 */
	@Override
	public void login(Activity activity, NPAuthListener listener) {
		// With no Activity no request is built and the listener, if any, gets CODE_INVALID_ARGS.
		if (activity == null) {
			if (listener != null) {
				listener.onResult(CODE_INVALID_ARGS, "activity param is null", null);
			}
			return;
		}

		// Kept in a field because LoginRequest later uses it to reach the UI thread and to start
		// the manager's login; each login call replaces it.
		this.activity = activity;

		LoginRequest request = new LoginRequest(listener);
		request.execute();
	}

	/**
	 * 로그아웃을 진행합니다.
	 *
	 * @param applicationContext
	 * @param listener
	 */
	@Override
	public void logout(Context applicationContext, NPAuthListener listener) {
		// The Context argument is not used; LogoutRequest uses the plugin's own
		// applicationContext.
		LogoutRequest req = new LogoutRequest(listener);
		req.execute();
	}

	/**
	 * 인증한 유저의 정보를 요청합니다.
	 *
	 * @param applicationContext
	 * @param listener
	 */
	@Override
	public void getUserInfo(Context applicationContext, NPAuthListener listener) {
		GetUserInfoRequest req = new GetUserInfoRequest(listener);
		req.execute();
	}

	@Override
	public void getFriends(Context applicationContext, boolean nextPage, NPAuthFriendsListener listener) {
		if (listener != null) {
			// Friend lists are not supported: every call reports 90200 with no next page and no
			// data.
			listener.onResult(90200, "not support", false, null);
		}
	}

	/**
	 * 액세스 토큰을 요청합니다.
	 *
	 * @param applicationContext
	 * @param listener
	 */
	@Override
	public void getAccessToken(Context applicationContext, NPAuthListener listener) {
		// The token is only requested when there is someone to hand it to.
		if (listener == null) {
			NXLog.info("getAccessToken, listener is null!");
			return;
		}


		// A cached token answers at once; otherwise a network fetch runs first. On success the
		// token is repackaged with the service name under KEY_SNS_NAME, and failures are passed on
		// unchanged.
		NPLegoIdAccessToken.getInstance().requestAccessToken(this.experience, new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorMessage, Bundle data) {
				if (errorCode != 0) {
					listener.onResult(errorCode, errorMessage, data);
					return;
				}

				String access = data.getString("KEY_ACCESSTOKEN");
				Bundle bundle = new Bundle();
				bundle.putString("KEY_SNS_NAME", NPLegoId.SERVICE_NAME);
				bundle.putString("KEY_ACCESSTOKEN", access);
				listener.onResult(0, "success", bundle);
			}
		});
	}

	/**
	 * 현재 플러그인의 서비스이름을 가져옵니다.
	 */
	@Override
	public String getServiceName() {
		return NPLegoId.SERVICE_NAME;
	}

	/**
	 * 로그인 여부를 알려줍니다.
	 *
	 * @param applicationContext
	 * @param listener 결과를 받을 리스너 (null이면 아무것도 하지 않습니다)
	 */
	@Override
	public void isConnect(Context applicationContext, NPAuthListener listener) {
		if (listener == null) {
			NXLog.info("isConnect, listener param is null");
			return;
		}


		// Connection is judged by whether a token can be obtained, which may mean a network fetch;
		// on failure the original code is kept but the message becomes "not connected" and no data
		// is sent.
		NPLegoIdAccessToken.getInstance().requestAccessToken(this.experience, new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorMessage, Bundle data) {
				if (errorCode != 0) {
					listener.onResult(errorCode, "not connected", null);
				} else {
					listener.onResult(0, "connected", null);
				}
			}
		});
	}

	/**
	 * Get the login status
	 *
	 * @return true : logined, false : logout status
	 */
	@Override
	public boolean isConnected() {
		// Unlike isConnect this makes no request: it only checks the in-memory token, which was
		// loaded from preferences or set by an earlier successful token fetch.
		String access = NPLegoIdAccessToken.getInstance().getAccessToken();
		return NXStringUtil.isNotNull(access);
	}


	// ------------ //

	private abstract class LegoIdRequest {

		/**
		 * May be null; handleResult and the configuration failure path both check before calling
		 * it.
		 */
		protected NPAuthListener listener;

		public LegoIdRequest(NPAuthListener listener) {
			this.listener = listener;
		}

		/**
		 * Only a COMPLETED status runs doJob directly; FAILED, including the initial state, goes
		 * through init, which runs doJob only if configuration succeeds.
		 */
		public void execute() {
			int status = endpointConfigStatus.get();

			switch (status) {
				case LEGO_CONFIG_STATUS_COMPLETED:
					doJob();
					break;
				case LEGO_CONFIG_STATUS_IN_PROGRESS:
					// The request is not queued; the caller must retry once configuration
					// completes.
					handleResult(CODE_LEGOID_CONFIGURATOR_IN_PROGRESS, "Endpoint configration is not complete. try later.", null);
					break;
				default:
					init();
					break;
			}
		}

		public void init() {
			// Set before the configurator is called so that any other request arriving meanwhile
			// gets CONFIGURATOR_IN_PROGRESS instead of starting a second configuration.
			endpointConfigStatus.set(LEGO_CONFIG_STATUS_IN_PROGRESS);
			NPLegoIdReqeustManager.getInstance().executeEndpointConfigurator(applicationContext, experience, environment, new NPAuthListener() {
				@Override
				public void onResult(int errorCode, String errorMessage, Bundle data) {
					if (errorCode != 0) {
						// Going back to FAILED lets the next request try configuration again; this
						// request's job is not run.
						endpointConfigStatus.set(LEGO_CONFIG_STATUS_FAILED);
						if (listener != null) {
							listener.onResult(errorCode, errorMessage, null);
						}

					} else {
						// Marking COMPLETED first means later requests skip configuration and call
						// doJob directly.
						endpointConfigStatus.set(LEGO_CONFIG_STATUS_COMPLETED);
						doJob();
					}
				}
			});
		}

		/**
		 * Runs only once endpoint configuration has completed and must report its outcome through
		 * handleResult.
		 */
		public abstract void doJob();

		protected void handleResult(int errorCode, String errorMessage, Bundle data) {
			if (listener != null) {
				listener.onResult(errorCode, errorMessage, data);
			}
		}
	}

	private class LoginRequest extends LegoIdRequest {

		/**
		 * Created inside login on the UI thread, so results posted through it reach the listener
		 * on that thread.
		 */
		private Handler handler;

		public LoginRequest(NPAuthListener listener) {
			super(listener);
		}

		@Override
		public void doJob() {
			// The manager's login is started on the UI thread of the stored Activity, which is
			// also where the result Handler is created.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					login();
				}
			});
		}

		private void login() {
			try {
				handler = new Handler();

				NPLegoIdReqeustManager.getInstance().login(activity, new NPAuthListener() {
					@Override
					public void onResult(int errorCode, String errorMessage, final Bundle data) {
						if (errorCode != 0) {
							handleLoginResult(errorCode, errorMessage, data);
							return;
						}

						// The manager's success data carries the raw JSON login response as a
						// string; it is parsed only after an access token is obtained.
						final String loginResult = data.getString("key_legoId_login_result");
						doLogin(loginResult);
					}
				});
			} catch (Exception e) {
				NXLog.error("loginLegoId exception:" + e.getMessage());
				handleLoginResult(CODE_LEGOID_NOT_SUPPORT_ERROR, e.getMessage(), null);
			}
		}


		private void doLogin(final String loginResult) {

			// The access token is fetched before the login JSON is read, so a token failure is
			// reported before any parsing error.
			NPLegoIdAccessToken.getInstance().requestAccessToken(experience, new NPAuthListener() {
				@Override
				public void onResult(int errorCode, String errorMessage, Bundle data) {
					if (errorCode != 0) {
						handleLoginResult(errorCode, errorMessage, data);
						return;
					}

					String publicId;

					try {

						// nexon get user id
						JSONObject jsonResult = new JSONObject(loginResult);
						// For a response such as {"Data":{"PublicUserId":"u1"}} publicId becomes
						// "u1"; a missing Data object or PublicUserId field throws JSONException
						// and is reported as 90202.
						JSONObject jsonDataObj = jsonResult.getJSONObject("Data");
						publicId = jsonDataObj.getString("PublicUserId");

					} catch (JSONException e) {
						NXLog.info("handleLoginResult, :" + e.toString());
						handleLoginResult(90202, e.toString(), null);
						return;
					}

					// lego get accesstoken
					String accessToken = data.getString("KEY_ACCESSTOKEN");

					// Success needs both values; an empty user id or token is reported as 90202
					// with no data.
					if (NXStringUtil.isNull(publicId) || NXStringUtil.isNull(accessToken)) {
						NXLog.info("key field is invalid!.. => userId:" + publicId + "  accessToken present:" + NXStringUtil.isNotNull(accessToken));
						handleLoginResult(90202, "userId or accessToken is invalid", null);
						return;
					}

					NXLog.info("doLogin, userId:" + publicId);

					// The success bundle holds the user id, the service name and the token.
					Bundle bundle = new Bundle();
					bundle.putString("KEY_ID", publicId);
					bundle.putString("KEY_SNS_NAME", NPLegoId.SERVICE_NAME);
					bundle.putString("KEY_ACCESSTOKEN", accessToken);

					handleLoginResult(0, "success", bundle);
				}
			});
		}


		private void handleLoginResult(final int errorCode, final String errorMessage, final Bundle data) {
			// Every login outcome, success or failure, is posted to the handler so the listener is
			// called on the thread that created it rather than on the thread the callback arrived
			// on.
			handler.post(new Runnable() {
				@Override
				public void run() {
					handleResult(errorCode, errorMessage, data);
				}
			});
		}

	}

	private class LogoutRequest extends LegoIdRequest {

		public LogoutRequest(NPAuthListener listener) {
			super(listener);
		}

		@Override
		public void doJob() {
			try {
				// The manager's result is passed to the listener unchanged; only a thrown
				// exception is turned into CODE_LEGOID_NOT_SUPPORT_ERROR.
				NPLegoIdReqeustManager.getInstance().logout(applicationContext, new NPAuthListener() {
					@Override
					public void onResult(int errorCode, String errorMessage, Bundle data) {
						handleResult(errorCode, errorMessage, data);
					}
				});
			} catch (Exception e) {
				NXLog.error("logoutLegoId exception:" + e.getMessage());
				handleResult(CODE_LEGOID_NOT_SUPPORT_ERROR, e.getMessage(), null);
			}
		}
	}

	private class GetUserInfoRequest extends LegoIdRequest {
		public GetUserInfoRequest(NPAuthListener listener) {
			super(listener);
		}

		@Override
		public void doJob() {
			try {
				// User info comes from the manager's current-user call; its code, message and data
				// go straight to the listener.
				NPLegoIdReqeustManager.getInstance().getCurrentUser(applicationContext, new NPAuthListener() {
					@Override
					public void onResult(int errorCode, String errorMessage, Bundle data) {
						handleResult(errorCode, errorMessage, data);
					}
				});
			} catch (Exception e) {
				NXLog.error("getUserInfo exception:" + e.getMessage());
				handleResult(CODE_LEGOID_NOT_SUPPORT_ERROR, e.getMessage(), null);
			}
		}
	}

}
