/*
 * Connects a game to Google Play Games services through one GoogleApiClient and exposes sign-in,
 * sign-out, player info, achievements, leaderboards, a screen-capture overlay and player stats
 * through the NPAuthPlugin listener contract. The constructor reads the games app ID from manifest
 * meta-data and builds the client; most entry points return or report "not supported" when that ID
 * is absent. Sign-in runs login, then connect(), then onConnectionFailed, which launches a
 * resolution UI under RC_SIGN_IN; the callback login registered reconnects, and onConnected
 * reports to the stored loginListener. Asynchronous Games calls deliver results in
 * ResultCallbacks, which turn the status into listener.onResult(code, message, bundle), with
 * structured data as JSON strings in the bundle. Screens start with startActivityForResult, after
 * a callback for the same request code is registered with NPActivityResultManager; exceptions go
 * to onExecutionError, which rebuilds the client.
 */
package kr.co.callalin.android.sns.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.stats.Stats;
import com.google.android.gms.games.video.Videos;
import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

/**
 * Registered as the client's connection and failure listener in createApiClient, so every
 * connect() outcome, whether from login, a suspension or a sign-in resolution, ends in onConnected
 * or onConnectionFailed of this instance.
 */
public class NPGoogleGame extends NPAuthPlugin implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Holder passed to NXJsonUtil.toJsonString in loadAchievementData, so the list is serialized
	 * inside an object rather than as a bare array.
	 */
	public class NPGPlusAcheivementResult {
		public List<NPGoogleGameAchievement> acheivements;
	}

	/**
	 * Holder serialized by loadCurrentPlayerLeaderboardScore; score is left null when no score
	 * object is built.
	 */
	public class NPGPlusLeaderboardScoreResult {
		public NPGoogleGameLeaderboardScore score;
	}

	/** Request code used to invoke sign in user interactions. */
	public static final int RC_SIGN_IN = 9011;

	/**
	 * Returned by getServiceName and placed under KEY_SNS_NAME by getAccessToken.
	 */
	public static final String SERVICE_NAME = "googlegame";
	// Request codes for the UIs that we show with startActivityForResult:
	public static final int REQUEST_PLAY_SERVICES_RESOLUTION = 9012;
	/**
	 * Request code both for launching the achievements screen and for finding the callback
	 * registered in showAchievement.
	 */
	public static final int REQUEST_ACHIEVEMENTS = 9013;
	/**
	 * Shared by the single-board and all-boards screens in showLeaderBoard; each call registers a
	 * new callback under this code before launching.
	 */
	public static final int REQUEST_LEADERBOARD = 9014;
	/**
	 * Routes the capture overlay's activity result to the callback registered inside
	 * screenCapture's state callback.
	 */
	public static final int REQUEST_SCREEN_CAPTURE = 9015;

	/**
	 * Success code given to listeners; several paths pass the literal 0, which is the same value.
	 */
	public static final int SUCCESS = 0;

	public static final int SERVICE_MISSING = 1;
	/**
	 * Also the threshold in the show* result callbacks: result codes at or above it count as
	 * failures, and only this exact code logs the user out.
	 */
	public static final int CODE_GOOGLEGAME_RECONNECT_REQUIRED = 10001;
	public static final int CODE_GOOGLEGAME_SIGN_IN_FAILED = 10002;
	public static final int CODE_GOOGLEGAME_LICENSE_FAILED = 10003;
	public static final int CODE_GOOGLEGAME_APP_MISCONFIGURED = 10004;
	public static final int CODE_GOOGLEGAME_LEFT_ROOM = 10005;
	public static final int CODE_GOOGLEGAME_NETWORK_FAILURE = 10006;
	public static final int CODE_GOOGLEGAME_SEND_REQUEST_FAILED = 10007;
	public static final int CODE_GOOGLEGAME_INVALID_ROOM = 10008;
	public static final int CODE_GOOGLEGAME_GET_PERSON_FAILED = 90601;
	public static final int CODE_GOOGLEGAME_GET_TOKEN_FAILED = 90602;
	public static final int CODE_GOOGLEGAME_GET_USERINFO_CONNECT_FAILED = 90603;
	public static final int CODE_GOOGLEGAME_GET_FRIENDS_CONNECT_FAILED = 90604;
	public static final int CODE_GOOGLEGAME_GAME_LOAD_ACHEIVE_FAIL = 90605;
	public static final int CODE_GOOGLEGAME_GET_FRIENDS_LOAD_DATA_FAILED = 90606;
	public static final int CODE_GOOGLEGAME_EXPIRE_TOKEN = 90607;
	public static final int CODE_GOOGLEGAME_LOGIN_GET_USERINFO_FAIL = 90608;
	public static final int CODE_GOOGLEGAME_GET_USERINFO_FAIL = 90609;
	public static final int CODE_GOOGLEGAME_LOGIN_FAIL = 90610;
	/**
	 * Reported whenever the client is not connected and by onExecutionError after any call throws.
	 */
	public static final int CODE_GOOGLEGAME_NOT_CONNECTED = 90611;
	public static final int CODE_GOOGLEGAME_NOT_SUPPORT_DEVICE = 90613;
	public static final int CODE_GOOGLEGAME_RECOVERABLE_ERROR = 90612;
	public static final int CODE_GOOGLEGAME_LOAD_CURRENT_PLAYER_SCORE_FAIL = 90614;
	public static final int CODE_GOOGLEGAME_CAPTURE_STATE_ALREADY_START = 90615;
	public static final int CODE_GOOGLEGAME_PLAYER_STATS_FAIL = 90616;
	public static final int CODE_GOOGLEGAME_PLAYER_STATS_NULL = 90617;
	public static final int CODE_GOOGLEGAME_LOGIN_USER_CANCEL = 90618;
	/**
	 * Bundle key under which getUserInfo stores the last-played-with timestamp as a decimal
	 * string.
	 */
	private static final String LAST_PLAYED_WITH_TIMESTAMP = "lastPlayedWithTimeStamp`";

	private static final String KEY_CONNECTION_RESULT = "connectionResult";
	/**
	 * Activity used to launch the sign-in resolution and to anchor popups when the client is
	 * rebuilt; login replaces it with the activity passed there.
	 */
	private Activity activity;

	// Client used to interact with Google APIs.
	private GoogleApiClient mGoogleApiClient;
	// Is there a ConnectionResult resolution in progress?
	private boolean mResolvingConnectionFailure = false;
	// Should the first connection failure start the sign-in resolution automatically?
	private boolean mAutoStartSignInflow = true;
	// Has the user requested sign-in?
	private boolean mSignInClicked = false;

	/**
	 * Set only by login and never cleared here, so every later onConnected, including reconnects
	 * after a suspension, reports to the same listener again.
	 */
	private NPAuthListener loginListener;

	/**
	 * Paired with code 90200 by login when no games app ID is configured.
	 */
	public static final String STR_GOOGLEGAME_NOT_SUPPORTED = "Google play game service is not supported.";
	public static final String STR_GOOGLEGAME_NOT_CONNECTED = "Not connected to google play game service.";
	public static final String STR_GOOGLEGAME_ALREADY_SCREEN_CAPTURE = "Google screen capture function is already running.";
	public static final String STR_GOOGLEGAME_PLAYER_STATS_NULL = "There is no google player stats data.";
	/**
	 * Games app ID from manifest meta-data; when it is null or empty, hasGplusAppID is false and
	 * the gated methods stop before touching the client.
	 */
	private String gplusAppID;

	/**
	 * Constructs a new NPGoogleGame object
	 * 
	 * @param activity
	 */
	public NPGoogleGame(Activity activity) {
		// The base class gets the application context, which the meta-data lookup below reads back
		// through applicationContext.
		super(activity.getApplicationContext());
		this.activity = activity;

		if (gplusAppID == null) {
			try {
				// GET_META_DATA is required here; without it ApplicationInfo.metaData is not
				// filled in and the app ID would always be missing.
				ApplicationInfo ai = applicationContext
						.getPackageManager()
						.getApplicationInfo(
								applicationContext.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle bundle = ai.metaData;
				// An app with no meta-data entries yields a null bundle, which leaves the ID null
				// rather than throwing.
				gplusAppID = bundle == null ? null : bundle
						.getString("com.google.android.gms.games.APP_ID");
			} catch (PackageManager.NameNotFoundException e) {
				// If the package's own info cannot be found, the ID stays null and the plugin
				// behaves as unsupported.
				gplusAppID = null;
			}
		}

		// The client is only built here, not connected; the first connect() comes from login.
		createApiClient(activity);

	}

	/**
	 * Builds a fresh, unconnected client on the application context with the Games API and scope,
	 * and anchors Games popups to the activity's content view; the previous client in
	 * mGoogleApiClient is simply replaced.
	 */
	private void createApiClient(Activity activity) {
		mGoogleApiClient = new GoogleApiClient.Builder(
				activity.getApplicationContext())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Games.API)
				.addScope(Games.SCOPE_GAMES)
				.setViewForPopups(
						activity.getWindow().getDecorView()
								.findViewById(android.R.id.content)).build();
	}

	/**
	 * True only for a non-null, non-empty ID; for example, missing meta-data gives null and so
	 * false.
	 */
	private boolean hasGplusAppID() {
		if (gplusAppID == null || "".equals(gplusAppID)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void login(@NonNull final Activity activity, final NPAuthListener listener) {
		// Without an app ID, the listener gets 90200 and no connection is attempted.
		if (!hasGplusAppID()) {
			if (listener != null) {
				listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
			}
			return;
		}

		// An already connected client reports 0 "success" at once, and no RC_SIGN_IN callback is
		// registered on this path.
		if (isConnected()) {
			if (listener != null) {
				NXLog.debug("googleGame isConnected :" + isConnected());
				listener.onResult(0, "success", null);
			}
		} else {
			// Stores the activity and listener that onConnectionFailed and onConnected use;
			// mSignInClicked lets the next failure start the sign-in UI even after
			// mAutoStartSignInflow has been used up.
			this.activity = activity;
			loginListener = listener;
			mSignInClicked = true;

			// Result of the sign-in resolution started from onConnectionFailed
			NPActivityResultManager.getInstance().registerActivityResultCallback(
					NPGoogleGame.RC_SIGN_IN,
					new NPActivityResultManager.ActivityResultCallback() {

						@Override
						public void onActivityResult(int requestCode, int resultCode,
								Intent data) {
							// The callback only acts on the sign-in request code.
							if (requestCode == NPGoogleGame.RC_SIGN_IN) {
								// The resolution is over, so both flags are cleared; because
								// mAutoStartSignInflow was cleared when the resolution started,
								// any further connection failure is ignored until login is called
								// again.
								mSignInClicked = false;
								mResolvingConnectionFailure = false;

								// RESULT_OK reconnects, and success then arrives through
								// onConnected; the callback registers itself again so a later
								// RC_SIGN_IN result also reaches it.
								if (resultCode == Activity.RESULT_OK) {
									mGoogleApiClient.connect();
									// re-register
									NPActivityResultManager.getInstance().registerActivityResultCallback(NPGoogleGame.RC_SIGN_IN, this);
								} else {
									// Any other result, for example RESULT_CANCELED when the user
									// backs out of the account picker, is reported as 90201 "user
									// cancel".
									if (listener != null) {
										listener.onResult(
												90201,
												"user cancel", null);
									}
								}
							}
						}
					});

			// connect() returns at once; the outcome comes later in onConnected or
			// onConnectionFailed.
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void logout(Context context, final NPAuthListener listener) {
		// Clearing the flag means a connection failure after logout does not start the sign-in UI
		// because of an earlier login.
		mSignInClicked = false;

		// Only a connected client is signed out; otherwise the listener gets
		// CODE_GOOGLEGAME_NOT_CONNECTED.
		if (isConnected()) {

			NXLog.debug("hasConnectd Games.API "
					+ mGoogleApiClient.hasConnectedApi(Games.API));
			NXLog.debug("getAppid " + Games.getAppId(mGoogleApiClient));
			
			try {
				// The disconnect waits until sign-out completes, and the listener gets 0 whatever
				// status sign-out returned.
				Games.signOut(mGoogleApiClient).setResultCallback(
						new ResultCallback<Status>() {
							@Override
							public void onResult(@NonNull Status status) {
								mGoogleApiClient.disconnect();
								if (listener != null) {
									listener.onResult(0, "", null);
								}
							}
						});
			} catch (Exception ex) {
				// If signOut throws, a new unconnected client replaces the old one and logout
				// still reports 0.
				NXLog.debug(ex.toString());
				createApiClient(activity);
				if (listener != null) {
					listener.onResult(0, "", null);
				}
			}
			
		} else {
			NXLog.debug("not connected listener:" + listener);
			if (listener != null) {
				listener.onResult(CODE_GOOGLEGAME_NOT_CONNECTED,
						STR_GOOGLEGAME_NOT_CONNECTED, null);
			}
		}
	}

	/**
	 * Unlike logout, only drops the connection without Games.signOut; with no app ID it returns
	 * without calling the listener.
	 */
	public void disconnect(NPAuthListener listener) {
		if (!hasGplusAppID()) {
			return;
		}
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
			if (listener != null) {
				listener.onResult(0, "", null);
			}
		} else {
			NXLog.debug("mGoogleApiClient null");
			if (listener != null) {
				listener.onResult(CODE_GOOGLEGAME_NOT_CONNECTED,
						STR_GOOGLEGAME_NOT_CONNECTED, null);
			}
		}
	}

	/**
	 * Returns the current player ID, or "" when not connected.
	 */
	public String getGcId() {
		if (isConnected()) {
			return Games.Players.getCurrentPlayerId(mGoogleApiClient);
		} else {
			return "";
		}
	}

	/**
	 * @details 获取当前登陆的google账号名称
	 * @return google账号名称
	 */
	public String getName() {
		// Stays "" when not connected, and also when NXStringUtil.isNull rejects the display name.
		String strName = "";

		if (isConnected()) {
			Player currentPlayer = Games.Players
					.getCurrentPlayer(mGoogleApiClient);
			strName = currentPlayer.getDisplayName();
			if (NXStringUtil.isNull(strName)) {
				strName = "";
			}
		}

		return strName;
	}

	@Override
	public void getUserInfo(Context context, NPAuthListener listener) {
		if (isConnected()) {
			Player currentPlayer = Games.Players
					.getCurrentPlayer(mGoogleApiClient);
			// Fills KEY_ID, KEY_PERSON_NAME, KEY_PICTURE_URL ("" when the player has no icon) and
			// the last-played timestamp.
			Bundle bundlePerson = new Bundle();
			bundlePerson.putString("KEY_ID", Games.Players
					.getCurrentPlayerId(mGoogleApiClient));
			bundlePerson.putString("KEY_PERSON_NAME", getName());
			bundlePerson
					.putString(
							"KEY_PICTURE_URL",
							currentPlayer.getIconImageUri() == null ? ""
									: currentPlayer.getIconImageUri()
											.toString());

			// String concatenation turns the long into its decimal text, for example 1500000000000
			// becomes "1500000000000".
			bundlePerson.putString(LAST_PLAYED_WITH_TIMESTAMP,
					"" + currentPlayer.getLastPlayedWithTimestamp());

			// The listener is called without a null check, so callers must pass one here, unlike
			// login.
			listener.onResult(SUCCESS, "", bundlePerson);
			NXLog.debug("getUserInfo "
					+ Games.Players.getCurrentPlayerId(mGoogleApiClient));
		} else {
			listener.onResult(CODE_GOOGLEGAME_NOT_CONNECTED,
					"api client not connected", null);
		}
	}

	@Override
	public void getFriends(Context context, boolean useCache,
			NPAuthFriendsListener listener) {
		// Always reports 90200 "not supported" with a false flag and no data, without checking the
		// connection.
		listener.onResult(90200, "not supported", false, null);
	}

	@Override
	public void getAccessToken(Context context, NPAuthListener listener) {
		Bundle bundle = new Bundle();

		bundle.putString("KEY_SNS_NAME", SERVICE_NAME);
		// The token is the fixed string "GoogleGame_Token", reported with SUCCESS whether or not
		// the client is connected.
		bundle.putString("KEY_ACCESSTOKEN", "GoogleGame_Token");

		listener.onResult(SUCCESS, "", bundle);
	}

	@Override
	public void isConnect(Context context, NPAuthListener listener) {
		// Listener form of isConnected: SUCCESS when connected, otherwise
		// CODE_GOOGLEGAME_NOT_CONNECTED.
		if (isConnected()) {
			listener.onResult(SUCCESS, "", null);
		} else {
			listener.onResult(CODE_GOOGLEGAME_NOT_CONNECTED, "not connected",
					null);
		}
	}

	@Override
	public boolean isConnected() {
		// mGoogleApiClient is set in the constructor and only ever replaced, so it is not null
		// here.
		return mGoogleApiClient.isConnected();
	}

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	/**
	 * Unlock the given achievement.
	 * 
	 * @param activity
	 * @param achievementId
	 */
	public void unlockAchievement(@NonNull Activity activity,
			String achievementId) {
		NXLog.debug("achievementID " + achievementId);
		try {
			// Moves popups such as the unlock banner onto the given activity's content view, since
			// the client was built with the view of the constructor's activity.
			Games.setViewForPopups(
					mGoogleApiClient,
					activity.getWindow().getDecorView()
							.findViewById(android.R.id.content));
			// Fire-and-forget: nothing is reported on success, and an exception from the call only
			// rebuilds the client because no listener is passed.
			Games.Achievements.unlock(mGoogleApiClient, achievementId);
		} catch (Exception ex) {
			onExecutionError(ex, null);
		}

	}

	/**
	 * Waits for the server write; the listener gets the Games status code and its GamesStatusCodes
	 * text, for example 0 on success.
	 */
	public void unlockAchievementImmediate(@NonNull Activity activity,
			String achievementId, final NPAuthListener listener) {
		NXLog.debug("achievementID " + achievementId);
		try {
			Games.setViewForPopups(
					mGoogleApiClient,
					activity.getWindow().getDecorView()
							.findViewById(android.R.id.content));
			PendingResult<Achievements.UpdateAchievementResult> updateAchievementResult = Games.Achievements
					.unlockImmediate(mGoogleApiClient, achievementId);
			// The callback may run after this method returns, so the listener must stay valid
			// until then.
			updateAchievementResult
					.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {

						@Override
						public void onResult(
								@NonNull Achievements.UpdateAchievementResult result) {
							if (listener != null) {
								listener.onResult(
										result.getStatus().getStatusCode(),
										GamesStatusCodes
												.getStatusString(result
														.getStatus()
														.getStatusCode()), null);
							}
						}
					});
		} catch (Exception ex) {
			onExecutionError(ex, listener);
		}

	}

	/**
	 * Adds incValue to the achievement's current steps without waiting for or reporting any
	 * result, and without the app-ID check used by the leaderboard methods.
	 */
	public void incrementAchievement(Activity activity, String achievementId,
			int incValue) {
		NXLog.debug("achievementID " + achievementId);
		try {
			Games.Achievements.increment(mGoogleApiClient, achievementId,
					incValue);
		} catch (Exception ex) {
			onExecutionError(ex, null);
		}
	}

	/**
	 * Same as incrementAchievement but reports the server's status code and text to the listener
	 * once the increment completes.
	 */
	public void incrementAchievementImmediate(Activity activity,
			String achievementId, int incValue, final NPAuthListener listener) {
		NXLog.debug("achieveMentID " + achievementId);
		try {
			PendingResult<Achievements.UpdateAchievementResult> updateAchievementResult = Games.Achievements
					.incrementImmediate(mGoogleApiClient, achievementId,
							incValue);

			updateAchievementResult
					.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {

						@Override
						public void onResult(
								@NonNull Achievements.UpdateAchievementResult result) {
							if (listener != null) {
								listener.onResult(
										result.getStatus().getStatusCode(),
										GamesStatusCodes
												.getStatusString(result
														.getStatus()
														.getStatusCode()), null);
							}
						}
					});

		} catch (Exception ex) {
			onExecutionError(ex, listener);
		}
	}

	/**
	 * Sets the step count to numOfSteps rather than adding to it; no result is reported.
	 */
	public void setStepsAchievement(Activity activity,
			String achievementsAchievement, int numOfSteps) {
		NXLog.debug("achievementID " + achievementsAchievement);
		try {
			Games.Achievements.setSteps(mGoogleApiClient,
					achievementsAchievement, numOfSteps);
		} catch (Exception ex) {
			onExecutionError(ex, null);
		}
	}

	/**
	 * Reports the status of the set-steps write through the listener, as the other immediate
	 * achievement calls do.
	 */
	public void setStepsAchievementImmediate(Activity activity,
			String achievementsAchievement, int numOfSteps,
			final NPAuthListener listener) {
		NXLog.debug("achievementID " + achievementsAchievement);
		try {
			PendingResult<Achievements.UpdateAchievementResult> updateAchievementResult = Games.Achievements
					.setStepsImmediate(mGoogleApiClient,
							achievementsAchievement, numOfSteps);
			updateAchievementResult
					.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {

						@Override
						public void onResult(
								@NonNull Achievements.UpdateAchievementResult result) {
							if (listener != null) {
								listener.onResult(
										result.getStatus().getStatusCode(),
										GamesStatusCodes
												.getStatusString(result
														.getStatus()
														.getStatusCode()), null);
							}
						}
					});

		} catch (Exception ex) {
			onExecutionError(ex, listener);
		}
	}

	/**
	 * Runs after every successful connect, whether started by login, a reconnect after suspension
	 * or a completed sign-in resolution, and reports 0 to the last login listener each time.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		NXLog.debug("NPGoogleGame, onConnected");
		if (loginListener != null) {
			loginListener.onResult(0, "", null);
		}

	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Attempt to reconnect
		NXLog.debug("NPGoogleGame, onConnectionSuspended");
		// Reconnects at once; success reports to loginListener again through onConnected, and
		// failure goes through onConnectionFailed.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult result) {
		NXLog.debug("NPGoogleGame, onConnectionFailed, mResolvingConnetionFailure:"
				+ mResolvingConnectionFailure);
		// 1. Check mResolvingConnectionFailure to discover whether a resolution
		// is already in progress.
		if (mResolvingConnectionFailure) {
			// A resolution UI is already showing, and its RC_SIGN_IN result will trigger the next
			// connect, so this failure is dropped.
			return;
		}

		// 2. Check mSignInClicked to determine whether to immediately resolve
		// the issue or defer until the user clicks a Sign In button.
		// 3. To resolve the failure, check whether it has a resolution. If it
		// does, start it.
		NXLog.debug("signinClicked :" + mSignInClicked
				+ "  autoStartSigninFlow:" + mAutoStartSignInflow);
		// Acts only for an explicit login or for the very first failure, since
		// mAutoStartSignInflow starts true; otherwise the failure is silent and the login listener
		// hears nothing.
		if (mSignInClicked || mAutoStartSignInflow) {
			mAutoStartSignInflow = false;
			mSignInClicked = false;
			// Set before launching the UI so that failure callbacks arriving while it is open are
			// ignored.
			mResolvingConnectionFailure = true;

			// If the error has a resolution, start it.
			if (result.hasResolution()) {
				try {
					NXLog.debug("connectionResult.startResolutionForResult");
					// Uses the stored activity; the result comes back under RC_SIGN_IN to the
					// callback that login registered.
					result.startResolutionForResult(activity,
							NPGoogleGame.RC_SIGN_IN);
				} catch (IntentSender.SendIntentException e) {
					// The launch failed, so the client reconnects and the in-progress flag is
					// cleared, but with both trigger flags already false a second failure stays
					// silent.
					NXLog.debug("IntentSender.SendIntentException e:" + e.toString());
					// There was an error launching the resolution intent.
					// Reconnect to attempt another failure check.
					mGoogleApiClient.connect();

					mResolvingConnectionFailure = false;
				}
			} else {
				// There is no resolution. So show an error message.
				NXLog.debug("not resolvable... so show an error message loginListener:"
						+ loginListener);
				// Passes ConnectionResult's own error code and message straight through, not one
				// of this class's codes, then clears the in-progress flag.
				if (loginListener != null) {
					loginListener.onResult(result.getErrorCode(),
							result.getErrorMessage(), null);
				}

				mResolvingConnectionFailure = false;
			}
		}
	}

	/** achievements **/

	public void loadAchievementData(Activity activity, boolean forceReload,
			final NPAuthListener listener) {
		try {
			// forceReload true asks the server; false allows locally cached data.
			PendingResult<Achievements.LoadAchievementsResult> achievements = Games.Achievements
					.load(mGoogleApiClient, forceReload);

			achievements
					.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {

						@Override
						public void onResult(
								@NonNull Achievements.LoadAchievementsResult result) {

							if (result.getStatus().isSuccess()) {
								AchievementBuffer buffer = result
										.getAchievements();
								NPGPlusAcheivementResult achievementResult = new NPGPlusAcheivementResult();
								ArrayList<NPGoogleGameAchievement> arrayList = new ArrayList<NPGoogleGameAchievement>();

								// Each entry is copied into a plain object because the buffer's
								// data is released when it is closed below.
								for (Achievement achievement : buffer) {
									NPGoogleGameAchievement myAchievement = new NPGoogleGameAchievement();

									NXLog.debug(achievement.toString());
									myAchievement.achievementID = achievement
											.getAchievementId();
									myAchievement.name = achievement.getName();
									myAchievement.type = achievement.getType();
									myAchievement.state = achievement
											.getState();

									// Steps are copied only for incremental achievements; standard
									// ones keep the holder's defaults for currentSteps and
									// totalSteps.
									if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
										myAchievement.currentSteps = achievement
												.getCurrentSteps();
										myAchievement.totalSteps = achievement
												.getTotalSteps();
									}

									arrayList.add(myAchievement);
								}

								// Must come after the loop, since closing releases the data the
								// Achievement objects read from.
								buffer.close();

								achievementResult.acheivements = arrayList;

								String strJson = NXJsonUtil.toJsonString(achievementResult);
								NXLog.debug(strJson);
								Bundle bundle = new Bundle();
								// The whole list travels as one JSON string under KEY_ACH_LIST.
								bundle.putString("KEY_ACH_LIST", strJson);
								// Called without a null check in both branches, so this method
								// needs a non-null listener.
								listener.onResult(0, "", bundle);

							} else {
								NXLog.debug("loadAchievementData error message:"
										+ result.getStatus().getStatusMessage());
								listener.onResult(
										CODE_GOOGLEGAME_GAME_LOAD_ACHEIVE_FAIL,
										result.getStatus().getStatusMessage(),
										null);
							}

						}
					});
		} catch (Exception ex) {
			onExecutionError(ex, listener);
		}
	}

	public void showAchievement(@NonNull final Activity activity,
			final NPAuthListener listener) {
		// Returns silently without an app ID; the listener is never called.
		if (!hasGplusAppID()) {
			return;
		}
		try {
			// Registered before the screen starts so the result finds this callback.
			NPActivityResultManager.getInstance().registerActivityResultCallback(
					NPGoogleGame.REQUEST_ACHIEVEMENTS,
					new NPActivityResultManager.ActivityResultCallback() {

						@Override
						public void onActivityResult(int requestCode, int resultCode,
								Intent data) {
							// Codes of 10001 or more are treated as failures, but only 10001
							// produces a callback; lower codes, such as RESULT_CANCELED (0) when
							// the user closes the screen, report success.
							if (resultCode >= CODE_GOOGLEGAME_RECONNECT_REQUIRED) { // handle
																					// failure
																					// codes
								if (resultCode == CODE_GOOGLEGAME_RECONNECT_REQUIRED) {
									// Signs out with no listener, then tells this call's listener
									// the user was logged out.
									logout(activity, null);

									if (listener != null) {
										listener.onResult(
												resultCode,
												"You have been logged out of Google.",
												null);
									}
								}
							} else if (listener != null) {
								listener.onResult(0, "", null);
							}
						}
					});

			// Throws when the client is not connected, which onExecutionError turns into
			// CODE_GOOGLEGAME_NOT_CONNECTED.
			activity.startActivityForResult(
					Games.Achievements.getAchievementsIntent(mGoogleApiClient),
					NPGoogleGame.REQUEST_ACHIEVEMENTS);
		} catch (Exception ex) {
			onExecutionError(ex, listener);
		}

	}

	/** achievements end **/

	/** leaderboard **/
	public void submitScore(Activity activity, String leaderboardId, long score) {
		NXLog.debug("leaderBoardID " + leaderboardId + " " + score);
		if (!hasGplusAppID()) {
			return;
		}
		try {
			// Fire-and-forget submission; no status is reported to the caller.
			Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId,
					score);
		} catch (Exception ex) {
			onExecutionError(ex, null);
		}
	}

	/**
	 * 리더보드에 점수를 등록하고, 기록 로딩을 기다리지 않고 즉시 반환한다.
	 * 
	 * @param activity
	 * @param leaderBoardID
	 *            리더보드 id
	 * @param score
	 *            등록할 점수
	 */
	public void submitScoreImmediate(Activity activity, String leaderBoardID,
			long score, final NPAuthListener listener) {
		NXLog.debug("leaderBoardID " + leaderBoardID + " " + score);
		if (!hasGplusAppID()) {
			return;
		}
		try {
			PendingResult<Leaderboards.SubmitScoreResult> pr = Games.Leaderboards
					.submitScoreImmediate(mGoogleApiClient, leaderBoardID,
							score);
			// The listener gets the Games status code and text once the score write finishes.
			pr.setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {

				@Override
				public void onResult(@NonNull Leaderboards.SubmitScoreResult result) {
					if (listener != null) {
						listener.onResult(
								result.getStatus().getStatusCode(),
								GamesStatusCodes.getStatusString(result
										.getStatus().getStatusCode()), null);
					}
				}
			});

		} catch (Exception ex) {
			onExecutionError(ex, listener);
		}

	}

	/**
	 * 리더보드 화면 보여주기 (전부)
	 * 
	 * @param activity
	 */
	public void showAllLeaderBoard(@NonNull Activity activity,
			final NPAuthListener listener) {

		// Delegates with an empty ID; showLeaderBoard chooses a single board or all boards by
		// NXStringUtil.isNotNull on that ID.
		showLeaderBoard(activity, "", listener);
	}

	public void showLeaderBoard(@NonNull final Activity activity,
			String leaderBoardID, final NPAuthListener listener) {
		NXLog.debug("leaderBoardID " + leaderBoardID);
		if (!hasGplusAppID()) {
			return;
		}
		try {
			NPActivityResultManager.getInstance().registerActivityResultCallback(
					NPGoogleGame.REQUEST_LEADERBOARD,
					new NPActivityResultManager.ActivityResultCallback() {

						@Override
						public void onActivityResult(int requestCode, int resultCode,
								Intent data) {

							// Same result rules as showAchievement: only 10001 among failure codes
							// produces a callback, and it logs the user out first.
							if (resultCode >= CODE_GOOGLEGAME_RECONNECT_REQUIRED) { // handle
																					// failure
																					// codes
								if (resultCode == CODE_GOOGLEGAME_RECONNECT_REQUIRED) {
									logout(activity, null);
									if (listener != null) {
										listener.onResult(
												resultCode,
												"You have been logged out of Google.",
												null);
									}
								}
							} else if (listener != null) {
								listener.onResult(0, "", null);
							}
						}
					});

			// Registration above happens before either branch, so both screens use the same
			// REQUEST_LEADERBOARD callback.
			if (NXStringUtil.isNotNull(leaderBoardID)) {
				activity.startActivityForResult(Games.Leaderboards
						.getLeaderboardIntent(mGoogleApiClient, leaderBoardID),
						NPGoogleGame.REQUEST_LEADERBOARD);
			} else {
				activity.startActivityForResult(
						Games.Leaderboards
								.getAllLeaderboardsIntent(mGoogleApiClient),
						NPGoogleGame.REQUEST_LEADERBOARD);
			}
		} catch (Exception ex) {
			onExecutionError(ex, listener);
		}

	}

	/**
	 * 로그인한 사용자의 최고 점수 리더보드 데이터를 가져온다.
	 * 
	 * @param activity
	 * @param leaderboardId
	 *            리더보드 ID
	 * @param span
	 *            ( options are
	 *            {@link Leaderboards#TIME_SPAN_DAILY},{@link Leaderboards#TIME_SPAN_WEEKLY},{@link Leaderboards#TIME_SPAN_ALL_TIME} )
	 * @param leaderboardCollection
	 *            : {@link Leaderboards#COLLECTION_PUBLIC} or
	 *            {@link Leaderboards#COLLECTION_SOCIAL}
	 * @param listener
	 */
	public void loadCurrentPlayerLeaderboardScore(Activity activity,
			String leaderboardId, int span, int leaderboardCollection,
			final NPAuthListener listener) {
		if (!hasGplusAppID()) {
			return;
		}
		try {
			// span and leaderboardCollection are passed through unchecked; valid values are the
			// Leaderboards constants named in the Javadoc.
			PendingResult<Leaderboards.LoadPlayerScoreResult> pendingResult = Games.Leaderboards
					.loadCurrentPlayerLeaderboardScore(mGoogleApiClient,
							leaderboardId, span, leaderboardCollection);

			pendingResult
					.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

						@Override
						public void onResult(
								@NonNull Leaderboards.LoadPlayerScoreResult result) {

							if (result.getStatus().isSuccess()) {

								NPGPlusLeaderboardScoreResult scoreResult = new NPGPlusLeaderboardScoreResult();
								LeaderboardScore score = result.getScore();

								// A null score still reports success, with "" under
								// KEY_PLAYER_SCORE, so callers must check for "" before parsing
								// JSON.
								if (score != null) {
									NXLog.debug("current score:"
											+ score.toString());
									NPGoogleGameLeaderboardScore lScore = new NPGoogleGameLeaderboardScore();
									lScore.displayRank = score.getDisplayRank();
									lScore.displayScore = score
											.getDisplayScore();
									lScore.rank = score.getRank();

									lScore.rawScore = score.getRawScore();

									lScore.scoreHolderDisplayName = score
											.getScoreHolderDisplayName();

									// Null image URIs become "" so the JSON always holds strings
									// for both image fields.
									lScore.scoreHolderHiResImageUrl = score
											.getScoreHolder().getHiResImageUri() == null ? ""
											: score.getScoreHolder().getHiResImageUri()
											.toString();
									lScore.scoreHolderIconImageUrl = score
											.getScoreHolder()
											.getIconImageUri() == null ? ""
											: score.getScoreHolder()
											.getIconImageUri().toString();
									lScore.scoreTag = score.getScoreTag();
									lScore.timestampMillis = score
											.getTimestampMillis();

									scoreResult.score = lScore;

									// The score travels as JSON inside the holder object, under
									// KEY_PLAYER_SCORE.
									String strJson = NXJsonUtil.toJsonString(scoreResult);
									NXLog.debug("" + strJson);
									Bundle bundle = new Bundle();
									bundle.putString("KEY_PLAYER_SCORE",
											strJson);
									listener.onResult(0, "", bundle);
								} else {
									NXLog.debug("current score null");
									Bundle bundle = new Bundle();
									bundle.putString("KEY_PLAYER_SCORE", "");
									listener.onResult(0, "", bundle);
								}

							} else {
								NXLog.debug("loadCurrentPlayerLeaderboardScore error message:"
										+ result.getStatus().getStatusMessage());
								// Failures report CODE_GOOGLEGAME_LOAD_CURRENT_PLAYER_SCORE_FAIL
								// with the status message; the listener must be non-null here too.
								listener.onResult(
										CODE_GOOGLEGAME_LOAD_CURRENT_PLAYER_SCORE_FAIL,
										result.getStatus().getStatusMessage(),
										null);
							}

						}
					});
		} catch (Exception ex) {
			onExecutionError(ex, listener);
		}

	}

	public void screenCapture(@NonNull final Activity activity,
			final NPAuthListener listener) {
		if (!hasGplusAppID()) {
			return;
		}

		try {
			// Queries the capture state first, so the overlay is only launched when it is not
			// already visible.
			PendingResult<Videos.CaptureStateResult> pendingResult = Games.Videos
					.getCaptureState(mGoogleApiClient);

			pendingResult.setResultCallback(new ResultCallback<Videos.CaptureStateResult>() {

						@Override
						public void onResult(
								@NonNull Videos.CaptureStateResult captureStateResult) {
							// Any non-zero status is passed through as the raw status code and
							// message, and the overlay is not launched.
							if (captureStateResult.getStatus().getStatusCode() != 0) {
								if (listener != null) {
									listener.onResult(
											captureStateResult.getStatus()
													.getStatusCode(),
											""
													+ captureStateResult
															.getStatus()
															.getStatusMessage(),
											null);
								}

								return;
							}
							// When the overlay is not visible, it is launched; when it is already
							// visible, CODE_GOOGLEGAME_CAPTURE_STATE_ALREADY_START is reported.
							if (captureStateResult.getStatus().isSuccess()
									&& !captureStateResult.getCaptureState()
											.isOverlayVisible()) {
								Intent intent = Games.Videos
										.getCaptureOverlayIntent(mGoogleApiClient);
								// Registered before startActivityForResult; this callback reports
								// 0 for any result code the overlay returns.
								NPActivityResultManager.getInstance().registerActivityResultCallback(
										NPGoogleGame.REQUEST_SCREEN_CAPTURE,
										new NPActivityResultManager.ActivityResultCallback() {
											@Override
											public void onActivityResult(
													int requestCode,
													int resultCode,
													Intent data) {
												if (listener != null) {
													listener.onResult(0, "", null);
												}
											}
										});
								activity.startActivityForResult(intent,
										NPGoogleGame.REQUEST_SCREEN_CAPTURE);
							} else {
								if (listener != null) {
									listener.onResult(
											CODE_GOOGLEGAME_CAPTURE_STATE_ALREADY_START,
											STR_GOOGLEGAME_ALREADY_SCREEN_CAPTURE,
											null);
								}
							}
						}
					});
		} catch (Exception ex) {
			onExecutionError(ex, listener);
		}
	}

	/**
	 * Load your player stats.
	 * 
	 * @param forceReload
	 *            If true, this force a load from the server; otherwise it takes
	 *            advantage of any local caching
	 * @param listener
	 */
	public void getPlayerStats(boolean forceReload,
			final NPAuthListener listener) {
		if (!hasGplusAppID()) {
			return;
		}
		try {
			// No activity is needed here because no UI is shown; forceReload works as described in
			// the Javadoc.
			PendingResult<Stats.LoadPlayerStatsResult> pendingResult = Games.Stats
					.loadPlayerStats(mGoogleApiClient, forceReload);

			pendingResult
					.setResultCallback(new ResultCallback<Stats.LoadPlayerStatsResult>() {

						@Override
						public void onResult(
								@NonNull Stats.LoadPlayerStatsResult loadPlayerStatsResult) {

							if (loadPlayerStatsResult.getStatus().isSuccess()) {

								PlayerStats playerStats = loadPlayerStatsResult
										.getPlayerStats();

								// A successful load can still carry no stats object, which is
								// reported separately as CODE_GOOGLEGAME_PLAYER_STATS_NULL.
								if (playerStats != null) {
									NXLog.debug("player stats is not null");
									NPGooglePlayerStats stats = new NPGooglePlayerStats();
									stats.averageSessionLength = playerStats
											.getAverageSessionLength();
									stats.churnProbability = playerStats
											.getChurnProbability();
									stats.daysSinceLastPlayed = playerStats
											.getDaysSinceLastPlayed();
									stats.highSpenderProbability = playerStats
											.getHighSpenderProbability();
									stats.numberOfPurchases = playerStats
											.getNumberOfPurchases();
									stats.numberOfSessions = playerStats
											.getNumberOfSessions();
									stats.sessionPercentile = playerStats
											.getSessionPercentile();
									stats.spendPercentile = playerStats
											.getSpendPercentile();
									stats.spendProbability = playerStats
											.getSpendProbability();
									stats.totalSpendNext28Days = playerStats
											.getTotalSpendNext28Days();

									// The ten copied values travel as one JSON string under
									// KEY_PLAYER_STATS.
									String strJson = NXJsonUtil
											.toJsonString(stats);
									NXLog.debug("" + strJson);
									Bundle bundle = new Bundle();
									bundle.putString("KEY_PLAYER_STATS",
											strJson);
									if (listener != null) {
										listener.onResult(0, "", bundle);
									}
								} else {
									NXLog.debug("player stats is null");
									if (listener != null) {
										listener.onResult(
												CODE_GOOGLEGAME_PLAYER_STATS_NULL,
												STR_GOOGLEGAME_PLAYER_STATS_NULL,
												null);
									}
								}
							} else {
								// A failed load reports CODE_GOOGLEGAME_PLAYER_STATS_FAIL with the
								// status message.
								NXLog.debug("get player stats error message:"
										+ loadPlayerStatsResult.getStatus()
												.getStatusMessage());
								if (listener != null) {
									listener.onResult(
											CODE_GOOGLEGAME_PLAYER_STATS_FAIL,
											loadPlayerStatsResult.getStatus()
													.getStatusMessage(), null);
								}
							}

						}
					});
		} catch (Exception ex) {
			onExecutionError(ex, listener);
		}

	}

	// Rebuilds the API client after a failed call and reports "not connected".
	private void onExecutionError(Exception ex, NPAuthListener listener) {
		NXLog.debug(ex.toString());
		// The rebuilt client is not connected, so Games calls only work again after login connects
		// it; the stored activity supplies the popup view.
		createApiClient(activity);
		// Calls made without a listener stop here after the rebuild, so they report nothing.
		if (listener != null) {
			listener.onResult(CODE_GOOGLEGAME_NOT_CONNECTED,
					STR_GOOGLEGAME_NOT_CONNECTED, null);
		}
	}
}
