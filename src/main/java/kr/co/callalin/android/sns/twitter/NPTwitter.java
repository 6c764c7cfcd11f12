package kr.co.callalin.android.sns.twitter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NPAuthUser;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * Twitter plugin over twitter4j. The access token is kept in the plugin preferences, so a login
 * outlives the process; twitter4j blocks, so its calls run on a worker thread and answer on the
 * main thread.
 */
public class NPTwitter extends NPAuthPlugin {
    public static final String SERVICE_NAME = "twitter";
    private static final String PREF_TOKEN = "twitterAccessToken";
    private static final String PREF_SECRET = "twitterAccessTokenSecret";
    private static final String PREF_USER_ID = "twitterUserId";

    private final Twitter twitter = new Twitter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private interface TwitterCall {
        void run() throws TwitterException;
    }

    public NPTwitter(Activity activity) {
        super(activity.getApplicationContext());
        AccessToken saved = loadAccessToken();
        if (saved != null) {
            twitter.setOAuthAccessToken(saved);
        }
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        background(listener, NXToyErrorCode.TWITTER_AUTH_FAIL.getCode(), new TwitterCall() {
            @Override
            public void run() throws TwitterException {
                AccessToken accessToken = twitter.getOAuthAccessToken();
                getEditor().putString(PREF_TOKEN, accessToken.getToken())
                        .putString(PREF_SECRET, accessToken.getTokenSecret())
                        .putLong(PREF_USER_ID, accessToken.getUserId()).apply();
                final Bundle bundle = tokenBundle(accessToken);
                bundle.putString(KEY_ID, String.valueOf(accessToken.getUserId()));
                answer(listener, NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
        });
    }

    @Override
    public void logout(Context applicationContext, NPAuthListener listener) {
        twitter.setOAuthAccessToken(null);
        getEditor().remove(PREF_TOKEN).remove(PREF_SECRET).remove(PREF_USER_ID).apply();
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    @Override
    public void getUserInfo(Context applicationContext, final NPAuthListener listener) {
        final AccessToken accessToken = loadAccessToken();
        if (accessToken == null) {
            listener.onResult(NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode(), "not logged in", null);
            return;
        }
        background(listener, NXToyErrorCode.TWITTER_SHOW_USER_FAILED.getCode(), new TwitterCall() {
            @Override
            public void run() throws TwitterException {
                User user = twitter.verifyCredentials();
                Bundle bundle = tokenBundle(accessToken);
                bundle.putString(KEY_ID, String.valueOf(user.getId()));
                bundle.putString(KEY_NAME, user.getName());
                bundle.putString(KEY_ACCOUNTNAME, user.getScreenName());
                bundle.putString(KEY_PICTURE_URL, user.getProfileImageURL());
                answer(listener, NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
        });
    }

    /**
     * Every followed user comes in one answer, so a call for the next page has none.
     */
    @Override
    public void getFriends(Context applicationContext, boolean hasNext, final NPAuthFriendsListener listener) {
        final AccessToken accessToken = loadAccessToken();
        if (accessToken == null) {
            listener.onResult(NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode(), "not logged in", false, null);
            return;
        }
        if (hasNext) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", false, new ArrayList<NPAuthUser>());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<NPAuthUser> friends = new ArrayList<NPAuthUser>();
                String error = null;
                try {
                    for (User user : twitter.getFriendsList(accessToken.getUserId())) {
                        NPAuthUser friend = new NPAuthUser();
                        friend.memID = String.valueOf(user.getId());
                        friend.name = user.getName();
                        friend.pictureURL = user.getProfileImageURL();
                        friends.add(friend);
                    }
                } catch (TwitterException e) {
                    error = e.getMessage();
                }
                final String errorDetail = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorDetail != null) {
                            listener.onResult(NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode(), errorDetail, false, null);
                        } else {
                            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", false, friends);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void getAccessToken(Context applicationContext, NPAuthListener listener) {
        AccessToken accessToken = loadAccessToken();
        if (accessToken == null) {
            listener.onResult(NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode(), "not logged in", null);
            return;
        }
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", tokenBundle(accessToken));
    }

    @Override
    public void isConnect(Context applicationContext, NPAuthListener listener) {
        if (isConnected()) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        } else {
            listener.onResult(NXToyErrorCode.TWITTER_NOT_ENABLED.getCode(), "not logged in", null);
        }
    }

    @Override
    public boolean isConnected() {
        return loadAccessToken() != null;
    }

    private AccessToken loadAccessToken() {
        String token = getPref().getString(PREF_TOKEN, null);
        if (token == null) {
            return null;
        }
        return new AccessToken(token, getPref().getString(PREF_SECRET, ""), getPref().getLong(PREF_USER_ID, 0));
    }

    private Bundle tokenBundle(AccessToken accessToken) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SNS_NAME, SERVICE_NAME);
        bundle.putString(KEY_ACCESSTOKEN, accessToken.getToken());
        bundle.putString(KEY_SECRETTOKEN, accessToken.getTokenSecret());
        return bundle;
    }

    /**
     * Runs the call on a worker thread; a TwitterException answers failCode with its message.
     */
    private void background(final NPAuthListener listener, final int failCode, final TwitterCall call) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    call.run();
                } catch (TwitterException e) {
                    answer(listener, failCode, e.getMessage(), null);
                }
            }
        }).start();
    }

    private void answer(final NPAuthListener listener, final int code, final String detail, final Bundle bundle) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, detail, bundle);
            }
        });
    }
}
