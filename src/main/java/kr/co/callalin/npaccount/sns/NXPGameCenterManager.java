/*
 * Wraps the Google Play Games provider, fetched anew from NXPProviderManager on each call, behind
 * one shared instance, and turns its callbacks into NXToyResult objects that carry a request tag.
 * Sign-in, disconnect and logout only need a provider to exist. Every achievement, leaderboard,
 * capture and stats call also needs the provider to report itself connected, so connect must
 * succeed first. Each guarded call either answers the listener at once with a fixed error code and
 * message, or forwards to the provider and converts its NPAuthListener callback (code, detail,
 * Bundle) into a result. Calls that take no listener are fire-and-forget and only log when they
 * are skipped.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXToyAchievementsResult;
import kr.co.callalin.npaccount.auth.result.NXToyGooglePlayerStatsResult;
import kr.co.callalin.npaccount.auth.result.NXToyLeaderboardScoreResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyGooglePlayerStats;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Has no instance fields, so no state is kept here; connection state is read from the provider on
 * every call.
 */
public class NXPGameCenterManager {
	/**
	 * Holder class: the JVM creates instance only when getInstance first touches Singleton, and
	 * class initialization makes that creation happen once even if the first calls are concurrent.
	 */
	private static class Singleton {
		private final static NXPGameCenterManager instance = new NXPGameCenterManager();
	}
	
	public static NXPGameCenterManager getInstance() {
		return Singleton.instance;
	}

	/***************************************
	 * public method
	 ***************************************/

	public void connect(@NonNull final Activity activity, final NPListener listener) {
		// The provider is looked up on each call rather than cached, so the outcome follows
		// whatever NXPProviderManager returns at call time.
		final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (googleGame == null) {
			NXLog.debug("Unsupported type. NPGoogleGame provider not found.");
			// A missing provider is reported synchronously, before connect returns, with code
			// 90200 and an empty detail; with a null listener this becomes a no-op after the log.
			if(listener != null) {
				listener.onResult(new NXToyResult(90200, "Google play game service is not supported.", "", NXToyRequestTag.ConnectGamePlatform.getValue()));
			}
			return;
		}

		// Google Play Games sign-in has to be started on the UI thread
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				googleGame.login(activity, new NPAuthListener() {
					@Override
					public void onResult(int errorCode, String errorDetail, Bundle bundle) {
						NXLog.debug("errorCode: " + errorCode +  ", errorDetail:" + errorDetail);
						if(listener != null) {
							// The provider's code and detail pass straight through: the detail
							// fills both the text and the detail fields, and the Bundle is
							// ignored.
							NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.ConnectGamePlatform.getValue());
							listener.onResult(result);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Unlike connect, this needs no Activity and does not post to the UI thread; the provider is
	 * called on the caller's thread.
	 */
	public void disconnect(final NPListener listener) {
		final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (googleGame == null) {
			NXLog.debug("Unsupported type. NPGoogleGame provider not found.");
			if(listener != null) {
				listener.onResult(new NXToyResult(90200, "Google play game service is not supported.", "", NXToyRequestTag.DisconnectGamePlatform.getValue()));
			}
			return;
		}

		googleGame.disconnect(new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				NXLog.debug("errorCode:" + errorCode + ", errorDetail:" + errorDetail);
				if(listener != null) {
					NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.DisconnectGamePlatform.getValue());
					listener.onResult(result);
				}
			}
		});
	}

	/**
	 * Same shape as disconnect, but it passes the Activity to the provider and tags results
	 * LogoutGamePlatform, so listeners can tell the two apart by requestTag.
	 */
	public void logout(@NonNull final Activity activity, final NPListener listener) {
		final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (googleGame == null) {
			NXLog.debug("Unsupported type. NPGoogleGame provider not found.");
			if(listener != null) {
				listener.onResult(new NXToyResult(90200, "Google play game service is not supported.", "", NXToyRequestTag.LogoutGamePlatform.getValue()));
			}
			return;
		}
		googleGame.logout(activity, new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				NXLog.debug("errorCode:" + errorCode + ", errorDetail:" + errorDetail);
				if(listener != null) {
					NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.LogoutGamePlatform.getValue());
					listener.onResult(result);
				}
			}
		});
	}
	
	/**
	 * Returns false both when no provider exists and when the provider reports it is not
	 * connected; callers cannot tell these two cases apart from the value.
	 */
	public boolean isConnected() {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		boolean isEnabledGamePlatform = false;
		if (googleGame != null) {
			isEnabledGamePlatform = googleGame.isConnected();
		}
		NXLog.debug("NPGoogleGame:" + googleGame + ", isEnabledGamePlatform " + isEnabledGamePlatform);
		return isEnabledGamePlatform;
	}

	/**
	 * The null check comes first, so a missing provider short-circuits before isConnected is
	 * called on it; unlike isConnected, this does not log.
	 */
	private boolean isNotConnected(NPGoogleGame googleGame) {
		return googleGame == null || !googleGame.isConnected();
	}

	/**
	 * The achievement screen and both leaderboard screens share the GameServiceScreen tag. A
	 * listener that handles more than one of them cannot tell by tag which screen produced a
	 * result.
	 */
	public void showAchievement(@NonNull Activity activity, final NPListener listener) {
		final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if(listener != null) {
				listener.onResult(new NXToyResult(90611, "Not connected to google play game service.", "", NXToyRequestTag.GameServiceScreen.getValue()));
			}
			return;
		}

		googleGame.showAchievement(activity, new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				if(listener != null) {
					listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GameServiceScreen.getValue()));
				}
			}
		});
	}
	
	/**
	 * Fire-and-forget: when the provider is missing or not connected, the call is only logged and
	 * the steps value is dropped; nothing here retries it later.
	 */
	public void setStepsAchievement(Activity activity, final String achievementID, final int steps) {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			NXLog.debug("Not connected to google play game service.");
			return;
		}

		googleGame.setStepsAchievement(activity, achievementID, steps);
	}

	/**
	 * Listener variant of setStepsAchievement. When not connected, the listener gets 90611
	 * synchronously; otherwise it gets the provider's code and detail, tagged
	 * SetStepsAchievementImmediate.
	 */
	public void setStepsAchievementImmediate(Activity activity, final String achievementID, final int steps, final NPListener listener) {
		final NPGoogleGame googleGame =  NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if(listener != null) {
				listener.onResult(new NXToyResult(90611, "Not connected to google play game service.", "", NXToyRequestTag.SetStepsAchievementImmediate.getValue()));
			}
			return;
		}

		googleGame.setStepsAchievementImmediate(activity, achievementID, steps, new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				if(listener != null) {
					listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.SetStepsAchievementImmediate.getValue()));
				}
			}
		});
	}
	/**
	 * Skips with only a log line when not connected; use unlockAchievementImmediate when the
	 * caller needs a result.
	 */
	public void unlockAchievement(@NonNull Activity activity, final String achievementID) {
		final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			NXLog.debug("Not connected to google play game service.");
			return;
		}
		googleGame.unlockAchievement(activity, achievementID);
	}

	public void unlockAchievementImmediate(@NonNull Activity activity, final String achievementID, final NPListener listener) {
		final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if(listener != null) {
				listener.onResult(new NXToyResult(90611, "Not connected to google play game service.", "", NXToyRequestTag.UnlockAchievementImmediate.getValue()));
			}
			return;
		}

		googleGame.unlockAchievementImmediate(activity, achievementID, new NPAuthListener() {

			@Override
			public void onResult(int errorCode, String errorDetail,
								 Bundle bundle) {
				if(listener != null) {
					listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.UnlockAchievementImmediate.getValue()));
				}
			}
		});

	}

	/**
	 * incrValue is passed unchanged with no range check, so zero or negative values reach the
	 * provider as given.
	 */
	public void incrementAchievement(Activity activity, final String achievementID, final int incrValue) {
		final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			NXLog.debug("Not connected to google play game service.");
			return;
		}
		googleGame.incrementAchievement(activity, achievementID, incrValue);
	}

	/**
	 * Same guard-then-forward pattern as the other Immediate calls, with results tagged
	 * IncrementAchievementImmediate.
	 */
	public void incrementAchievementImmediate(Activity activity, final String achievementID, int incrValue, final NPListener listener) {
		final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if(listener != null) {
				listener.onResult(new NXToyResult(90611, "Not connected to google play game service.", "", NXToyRequestTag.IncrementAchievementImmediate.getValue()));
			}
			return;
		}

		googleGame.incrementAchievementImmediate(activity, achievementID, incrValue, new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				if(listener != null) {
					listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.IncrementAchievementImmediate.getValue()));
				}
			}
		});

	}
	
	/**
	 * forceReload is forwarded to the provider as is, so any caching decision is the provider's.
	 */
	public void loadAchievementData(final Activity activity, boolean forceReload, final NPListener listener) {
		final NPGoogleGame googleGame =  NXPProviderManager.getInstance().getGoogleGameProvider();

		if (isNotConnected(googleGame)) {
			if(listener != null) {
				listener.onResult(new NXToyResult(90611, "Not connected to google play game service.", "", NXToyRequestTag.LoadAchievementData.getValue()));
			}
			return;
		}

		googleGame.loadAchievementData(activity, forceReload, new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				NXToyAchievementsResult achResult = new NXToyAchievementsResult();
				achResult.requestTag = NXToyRequestTag.LoadAchievementData.getValue();
				// On success, the achievement list arrives as JSON under KEY_ACH_LIST and is
				// parsed into a ResultSet; errorCode and errorText keep the values the new result
				// object starts with.
				if(errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					String achListJson = bundle.getString("KEY_ACH_LIST");
					achResult.result = NXJsonUtil.fromObject(achListJson, NXToyAchievementsResult.ResultSet.class);
				} else {
					// On any failure, the provider's code is replaced by 90605 and the text by a
					// localized string looked up through the application context. The provider's
					// detail is kept, so provider code 7 with detail "timeout" reaches the
					// listener as 90605, localized text, detail "timeout".
					Context context = activity.getApplicationContext();
					achResult.errorCode = 90605;
					achResult.errorText = NXToyLocaleManager.getInstance(context).getStringEx(R.string.npres_load_achievement_data_fail, "");
					achResult.errorDetail = errorDetail;
				}
				// The listener check comes after building the result, so parsing and the locale
				// lookup run even when nobody listens.
				if(listener != null) {
					listener.onResult(achResult);
				}
			}
		});

	}
	
	/***************************************
	 * leaderboard method
	 ***************************************/

	public void showAllLeaderBoard(@NonNull Activity activity, final NPListener listener) {
		// Reports the not-connected case under GameServiceScreen, the same tag the opened screen's
		// own result uses.
		final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if(listener != null) {
				listener.onResult(new NXToyResult(90611, "Not connected to google play game service.", "", NXToyRequestTag.GameServiceScreen.getValue()));
			}
			return;
		}

		googleGame.showAllLeaderBoard(activity, new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				if(listener != null) {
					listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GameServiceScreen.getValue()));
				}
			}
		});
	}
	
	/**
	 * leaderboardID is forwarded without a null or empty check; the provider decides what an
	 * unknown id does.
	 */
	public void showLeaderBoard(@NonNull Activity activity, String leaderboardID, final NPListener listener) {
		final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if(listener != null) {
				listener.onResult(new NXToyResult(90611, "Not connected to google play game service.", "", NXToyRequestTag.GameServiceScreen.getValue()));	
			}
			return;
		}

		googleGame.showLeaderBoard(activity, leaderboardID, new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				if(listener != null) {
					listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GameServiceScreen.getValue()));
				}
			}
		});
	}
	
	/**
	 * score is a long passed on unchanged; nothing is reported back, including when the call is
	 * skipped because the provider is not connected.
	 */
	public void submitScore(Activity activity, final String leaderBoardID, long score) {
		final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			NXLog.debug("Not connected to google play game service.");
			return;
		}

		googleGame.submitScore(activity, leaderBoardID, score);
	}
	
	/**
	 * Listener variant of submitScore; the not-connected case answers synchronously with 90611,
	 * tagged SubmitScoreImmediate.
	 */
	public void submitScoreImmediate(Activity activity, final String leaderboardID, final long score, final NPListener listener) {
		final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if(listener != null) {
				listener.onResult(new NXToyResult(90611, "Not connected to google play game service.", "", NXToyRequestTag.SubmitScoreImmediate.getValue()));
			}
			return;
		}

		googleGame.submitScoreImmediate(activity, leaderboardID, score, new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				if(listener != null) {
					listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.SubmitScoreImmediate.getValue()));
				}
			}
		});

	}
	
	/**
	 * span and scope are plain ints forwarded to the provider without validation; their meaning is
	 * defined by the provider.
	 */
	public void loadCurrentPlayerLeaderboardScore(Activity activity, String leaderBoardID, int span,
			int scope, final NPListener listener) {
		
		final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if(listener != null) {
				listener.onResult(new NXToyResult(90611, "Not connected to google play game service.", "", NXToyRequestTag.LoadCurrentPlayerScore.getValue()));
			}
			return;
		}

		googleGame.loadCurrentPlayerLeaderboardScore(activity, leaderBoardID, span, scope, new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				
				// Success builds a leaderboard-specific result that copies the provider's code and
				// detail, while failure builds a plain NXToyResult. Listeners must therefore check
				// the result's type before reading a score.
				if(errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					NXToyLeaderboardScoreResult scoreResult = new NXToyLeaderboardScoreResult();
					scoreResult.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();
					String scoreJson = bundle.getString("KEY_PLAYER_SCORE");
					NXLog.debug("score json:" + scoreJson);
					// If the JSON under KEY_PLAYER_SCORE fails the isNotNull check, the listener
					// still receives a success result, with result left at its initial value.
					if(NXStringUtil.isNotNull(scoreJson)) {
						scoreResult.result = NXJsonUtil.fromObject(scoreJson, NXToyLeaderboardScoreResult.ResultSet.class);
					}
					scoreResult.errorCode = errorCode;
					scoreResult.errorText = errorDetail;
					scoreResult.errorDetail = errorDetail;
					if(listener != null) {
						listener.onResult(scoreResult);
					}
				} else {
					// The failure result is filled field by field instead of through the
					// four-argument constructor, but it ends up with the same code, text, detail
					// and tag.
					NXToyResult result = new NXToyResult();
					result.errorCode = errorCode;
					result.errorText = errorDetail;
					result.errorDetail = errorDetail;
					result.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();
					if(listener != null) {
						listener.onResult(result);
					}
				}
				
			}
			
		});
	}

    /***************************************
     * Capture method
     */
	public void screenCapture(@NonNull Activity activity, final NPListener listener) {
		// The capture itself needs a connected provider even though it only involves the given
		// Activity.
		final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if(listener != null) {
				listener.onResult(new NXToyResult(90611, "Not connected to google play game service.", "", NXToyRequestTag.ScreenCapture.getValue()));
			}
			return;
		}

		// only failures are reported back to the listener
		googleGame.screenCapture(activity, new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				// A successful capture therefore produces no callback at all, so a caller must not
				// wait on the listener to learn of success.
				if (errorCode != NXToyErrorCode.SUCCESS.getCode() && listener != null) {
					listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.ScreenCapture.getValue()));
				}
			}
		});

	}
	
	/**
	 * Needs no Activity, unlike most provider calls here; forceReload goes to the provider
	 * unchanged.
	 */
	public void getPlayerStats(boolean forceReload, final NPListener listener) {
		final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if(listener != null) {
				listener.onResult(new NXToyResult(90611, "Not connected to google play game service.", "", NXToyRequestTag.GetPlayerStats.getValue()));
			}
			return;
		}

		googleGame.getPlayerStats(forceReload, new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				
				if(errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					
					// The constructor receives the code and detail, and the parsed stats are then
					// written into this object's result.googlePlayerStats field.
					NXToyGooglePlayerStatsResult playerStatsResult = new NXToyGooglePlayerStatsResult(errorCode, errorDetail, errorDetail);
					
					playerStatsResult.requestTag = NXToyRequestTag.GetPlayerStats.getValue();
					String playerStatsJson = bundle.getString("KEY_PLAYER_STATS");
					NXLog.debug("playerStats json:" + playerStatsJson);
					// When the JSON under KEY_PLAYER_STATS fails the isNotNull check,
					// googlePlayerStats keeps its initial value while the result still reports
					// success.
					if(NXStringUtil.isNotNull(playerStatsJson)) {
						playerStatsResult.result.googlePlayerStats = NXJsonUtil.fromObject(playerStatsJson, NXToyGooglePlayerStats.class);
					}
					if(listener!=null)
						listener.onResult(playerStatsResult);
					
				} else {

					// Failures come back as a plain NXToyResult tagged GetPlayerStats, so, as with
					// the leaderboard score, the result type differs between success and failure.
					if(listener!=null){
						listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GetPlayerStats.getValue()));
					}
					
				}
				
			}
		});
	}
}
