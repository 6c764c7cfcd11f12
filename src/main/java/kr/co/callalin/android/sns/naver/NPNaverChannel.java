/*
 * Signs in through the Naver SDK's own login activity and then reads the profile, so a caller of
 * login gets the same bundle as a caller of getUserInfo. The access token that the SDK keeps is
 * the only connection state. getAccessToken, isConnect and isConnected simply check that token,
 * and getUserInfo sends it with the profile request. Only the profile read runs off the calling
 * thread, and its answer is posted back through mainHandler.
 */
package kr.co.callalin.android.sns.naver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import org.json.JSONException;
import org.json.JSONObject;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

/**
 * Naver login plugin over the Naver login SDK; one instance serves both Naver login types. The
 * member id is the Naver account id from the profile read after the login.
 */
public class NPNaverChannel extends NPAuthPlugin {
    public static final String SERVICE_NAME = "naver";

    /**
     * Tied to the main looper, so the profile result posted from the worker thread in getUserInfo
     * reaches the listener on the UI thread, whichever thread made the plugin.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NPNaverChannel(Activity activity) {
        // Only the application context goes up to the superclass, and login takes the activity it
        // needs as its own argument.
        super(activity.getApplicationContext());
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        // The SDK's handler gets only a success flag, with no reason for a failure.
        OAuthLogin.getInstance().startOauthLoginActivity(activity, new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                // Every false flag, whether a cancel or some other failure, is reported as a user
                // cancel, since the flag carries nothing more.
                if (!success) {
                    listener.onResult(NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.getCode(), "user cancel", null);
                    return;
                }
                // On success the flow goes straight to the profile read, using the plugin's
                // application context rather than the activity.
                getUserInfo(applicationContext, listener);
            }
        });
    }

    @Override
    public void logout(Context applicationContext, NPAuthListener listener) {
        OAuthLogin.getInstance().logout(applicationContext);
        // Here the listener may be null, while every other method calls its listener without a
        // check.
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    /**
     * Reads the profile on a worker thread (the SDK's API call blocks) and answers on the main
     * thread.
     */
    @Override
    public void getUserInfo(final Context applicationContext, final NPAuthListener listener) {
        // With no token, the answer comes at once on the caller's thread and no thread is started.
        final String accessToken = OAuthLogin.getInstance().getAccessToken(applicationContext);
        if (accessToken == null) {
            listener.onResult(NXToyErrorCode.NAVERCHN_NOT_CONNECTED.getCode(), "not logged in", null);
            return;
        }
        // requestProfile is a blocking network call, so each call of this method starts a fresh
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String profile = OAuthLogin.getInstance().requestProfile(applicationContext, accessToken);
                int code = NXToyErrorCode.SUCCESS.getCode();
                String detail = "";
                Bundle bundle = null;
                // The outcome is gathered in locals first, so each path posts exactly one answer
                // to the main thread.
                try {
                    if (profile == null) {
                        code = NXToyErrorCode.NAVERCHN_GET_TOKEN_FAILED.getCode();
                        detail = "profile refused";
                    } else {
                        JSONObject json = new JSONObject(profile);
                        bundle = new Bundle();
                        // getString throws when "id" is absent, which makes the read a login
                        // failure, but a missing email or name only becomes an empty string. For
                        // example, {"id":"abc"} gives id abc, with email and name both "".
                        bundle.putString(KEY_ID, json.getString("id"));
                        bundle.putString(KEY_EMAIL, json.optString("email"));
                        bundle.putString(KEY_NAME, json.optString("name"));
                        bundle.putString(KEY_SNS_NAME, SERVICE_NAME);
                        bundle.putString(KEY_ACCESSTOKEN, accessToken);
                    }
                } catch (JSONException e) {
                    // Unparsable JSON and a missing id both end here, with the parser's message as
                    // the detail.
                    code = NXToyErrorCode.NAVERCHN_LOGIN_FAILED.getCode();
                    detail = e.getMessage();
                }
                // The anonymous Runnable can capture only final variables, so the results are
                // copied into these.
                final int resultCode = code;
                final String resultDetail = detail;
                final Bundle resultBundle = bundle;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(resultCode, resultDetail, resultBundle);
                    }
                });
            }
        }).start();
    }

    @Override
    public void getFriends(Context applicationContext, boolean hasNext, NPAuthFriendsListener listener) {
        // No friend list is offered here: the answer is CODE_NOT_SUPPORT with no next page and a
        // null list.
        listener.onResult(CODE_NOT_SUPPORT, "not support", false, null);
    }

    @Override
    public void getAccessToken(Context applicationContext, NPAuthListener listener) {
        // Unlike getUserInfo this makes no network call, and the bundle holds only the service
        // name and the cached token.
        String accessToken = OAuthLogin.getInstance().getAccessToken(applicationContext);
        if (accessToken == null) {
            listener.onResult(NXToyErrorCode.NAVERCHN_NOT_CONNECTED.getCode(), "not logged in", null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SNS_NAME, SERVICE_NAME);
        bundle.putString(KEY_ACCESSTOKEN, accessToken);
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }

    @Override
    public void isConnect(Context applicationContext, NPAuthListener listener) {
        // This only checks that a token is cached, so a token the server would no longer accept
        // still counts as connected.
        if (isConnected()) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        } else {
            listener.onResult(NXToyErrorCode.NAVERCHN_NOT_CONNECTED.getCode(), "not logged in", null);
        }
    }

    @Override
    public boolean isConnected() {
        return OAuthLogin.getInstance().getAccessToken(applicationContext) != null;
    }
}
