/*
 * After login, every later call works from the token, secret and user id stored in the plugin
 * preferences. isConnected and getAccessToken check these without any network call. getUserInfo
 * and getFriends instead build a new client from them each time, through signedInTwitter. Network
 * results pass through background and answer, or through getFriends' own post, and reach the
 * listener on the main thread. Not-logged-in answers come at once on the caller's thread.
 * getFriends keeps its paging position in friendsCursor between calls, so one instance follows one
 * paging sequence at a time.
 */
package kr.co.callalin.android.sns.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToyApplicationInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NPAuthUser;
import twitter4j.AccessToken;
import twitter4j.OAuthAuthorization;
import twitter4j.RequestToken;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.v1.CursorSupport;
import twitter4j.v1.PagableResponseList;
import twitter4j.v1.User;

/**
 * Twitter plugin over twitter4j, with the app's consumer key and secret from the manifest
 * meta-data TWITTER_CONSUMER_KEY and TWITTER_CONSUMER_SECRET. The sign-in is OAuth 1.0a: a request
 * token, Twitter's authorization page in NPTwitterLoginWebDialog, and the verifier it gives traded
 * for the access token, which is kept in the plugin preferences, so a login outlives the process.
 * twitter4j blocks, so its calls run on a worker thread and answer on the main thread. With the
 * manifest's LocalServer setting, twitter4j calls /twitter/ on that server instead of Twitter.
 */
public class NPTwitter extends NPAuthPlugin {
    public static final String SERVICE_NAME = "twitter";
    /**
     * Sent with the request-token call as the callback the authorization page returns to.
     */
    public static final String CALLBACK_URL = "nptwitter://callback";
    /**
     * These are the preference keys for the kept login: login writes all three together, logout
     * removes all three, and isConnected looks only at the token.
     */
    private static final String PREF_TOKEN = "twitterAccessToken";
    private static final String PREF_SECRET = "twitterAccessTokenSecret";
    private static final String PREF_USER_ID = "twitterUserId";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String consumerKey;
    private final String consumerSecret;
    /**
     * Empty unless LocalServer is set, and loaded into every authorization and client builder, so
     * when empty twitter4j uses its default endpoints.
     */
    private final Properties serverURLs = new Properties();
    /** Where the next page of friends starts. */
    private long friendsCursor = CursorSupport.START;

    /**
     * Lets background run any twitter4j call and handle its checked TwitterException in one place.
     */
    private interface TwitterCall {
        void run() throws TwitterException;
    }

    public NPTwitter(Activity activity) throws Exception {
        super(activity.getApplicationContext());
        Bundle metaData = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        consumerKey = metaData.getString("TWITTER_CONSUMER_KEY");
        consumerSecret = metaData.getString("TWITTER_CONSUMER_SECRET");
        // A missing key makes the constructor throw, so a misconfigured app gets no Twitter plugin
        // at all.
        if (NXStringUtil.isNull(consumerKey) || NXStringUtil.isNull(consumerSecret)) {
            throw new Exception("Check TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET meta-data in AndroidManifest.xml file!");
        }
        // With a LocalServer value S, request tokens come from S/twitter/oauth/request_token and
        // REST calls go under S/twitter/1.1/.
        String localServer = new NXToyApplicationInfoUtil().getLocalServer(applicationContext);
        if (NXStringUtil.isNotNull(localServer)) {
            serverURLs.setProperty("oauth.requestTokenURL", localServer + "/twitter/oauth/request_token");
            serverURLs.setProperty("oauth.authorizationURL", localServer + "/twitter/oauth/authorize");
            serverURLs.setProperty("oauth.accessTokenURL", localServer + "/twitter/oauth/access_token");
            serverURLs.setProperty("restBaseURL", localServer + "/twitter/1.1/");
        }
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Gets a request token, then shows its authorization page; the verifier the page gives is
     * traded for the access token.
     */
    @Override
    public void login(final Activity activity, final NPAuthListener listener) {
        // A new authorization object for each login, carried through to the access-token step
        // together with the request token it produced.
        final OAuthAuthorization oAuth = OAuthAuthorization.newBuilder().oAuthConsumer(consumerKey, consumerSecret).load(serverURLs).build();
        // A failure while getting the request token ends the login with
        // TWITTER_GET_REQUEST_TOKEN_FAIL and the exception's message.
        background(listener, NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode(), new TwitterCall() {
            @Override
            public void run() throws TwitterException {
                final RequestToken requestToken = oAuth.getOAuthRequestToken(CALLBACK_URL);
                // The dialog is UI, so it is built and shown on the main thread once the worker
                // has the token.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NPTwitterLoginWebDialog loginDialog = NPTwitterLoginWebDialog.newInstance(activity, requestToken.getAuthorizationURL());
                        loginDialog.setResultListener(new NPAuthListener() {
                            @Override
                            public void onResult(int result, String errorDetail, Bundle bundle) {
                                // A failed or cancelled dialog passes its own code and detail
                                // through unchanged.
                                if (result != NXToyErrorCode.SUCCESS.getCode()) {
                                    listener.onResult(result, errorDetail, null);
                                } else {
                                    // The second network step runs off the main thread again,
                                    // using the verifier from the dialog's result bundle.
                                    getOAuthAccessToken(oAuth, requestToken, bundle.getString(NPTwitterLoginWebDialog.KEY_VERIFIER), listener);
                                }
                            }
                        });
                        loginDialog.showDialog(activity, NPTwitterLoginWebDialog.TAG);
                    }
                });
            }
        });
    }

    private void getOAuthAccessToken(final OAuthAuthorization oAuth, final RequestToken requestToken, final String verifier, final NPAuthListener listener) {
        background(listener, NXToyErrorCode.TWITTER_AUTH_FAIL.getCode(), new TwitterCall() {
            @Override
            public void run() throws TwitterException {
                AccessToken accessToken = oAuth.getOAuthAccessToken(requestToken, verifier);
                // Storing before answering means the in-memory preferences already hold the token
                // when the listener runs, since apply updates memory at once and writes to disk
                // later.
                getEditor().putString(PREF_TOKEN, accessToken.getToken())
                        .putString(PREF_SECRET, accessToken.getTokenSecret())
                        .putLong(PREF_USER_ID, accessToken.getUserId()).apply();
                Bundle bundle = tokenBundle(accessToken.getToken(), accessToken.getTokenSecret());
                // The numeric user id is sent as a decimal string, so 12345 becomes "12345".
                bundle.putString(KEY_ID, String.valueOf(accessToken.getUserId()));
                answer(listener, NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
        });
    }

    @Override
    public void logout(Context applicationContext, NPAuthListener listener) {
        // Only the kept token is dropped: nothing is sent to Twitter, and friendsCursor keeps its
        // value.
        getEditor().remove(PREF_TOKEN).remove(PREF_SECRET).remove(PREF_USER_ID).apply();
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    @Override
    public void getUserInfo(Context applicationContext, final NPAuthListener listener) {
        final Twitter twitter = signedInTwitter();
        if (twitter == null) {
            // When not logged in, this method, getFriends and getAccessToken all answer with the
            // request-token failure code, while isConnect answers TWITTER_NOT_ENABLED.
            listener.onResult(NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode(), "not logged in", null);
            return;
        }
        background(listener, NXToyErrorCode.TWITTER_SHOW_USER_FAILED.getCode(), new TwitterCall() {
            @Override
            public void run() throws TwitterException {
                // Fetches the account the kept token belongs to, and the token bundle is read
                // again from preferences rather than from the client.
                User user = twitter.v1().users().verifyCredentials();
                Bundle bundle = savedTokenBundle();
                bundle.putString(KEY_ID, String.valueOf(user.getId()));
                bundle.putString(KEY_NAME, user.getName());
                bundle.putString(KEY_ACCOUNTNAME, user.getScreenName());
                bundle.putString(KEY_PICTURE_URL, user.getProfileImageURL());
                answer(listener, NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
        });
    }

    /**
     * A page of the users the account follows: the first page, or with hasNext the page after the
     * last one given.
     */
    @Override
    public void getFriends(Context applicationContext, boolean hasNext, final NPAuthFriendsListener listener) {
        final Twitter twitter = signedInTwitter();
        if (twitter == null) {
            listener.onResult(NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode(), "not logged in", false, null);
            return;
        }
        // Without hasNext, paging restarts at the first page; with it, paging continues from the
        // cursor saved by the previous successful call.
        final long cursor = hasNext ? friendsCursor : CursorSupport.START;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<NPAuthUser> friends = new ArrayList<NPAuthUser>();
                String error = null;
                boolean next = false;
                try {
                    // Lists the accounts followed by the user id stored at login, read again from
                    // preferences.
                    PagableResponseList<User> page = twitter.v1().friendsFollowers().getFriendsList(getPref().getLong(PREF_USER_ID, 0), cursor);
                    // The cursor is saved only on success and before the answer is posted, so a
                    // failed call keeps the old one and a retry with hasNext repeats the same
                    // page.
                    friendsCursor = page.getNextCursor();
                    next = page.hasNext();
                    // Each followed user becomes an NPAuthUser with id, name and picture, in page
                    // order.
                    for (User user : page) {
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
                final boolean hasNextPage = next;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure answers with no next page and a null list rather than an empty
                        // one.
                        if (errorDetail != null) {
                            listener.onResult(NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode(), errorDetail, false, null);
                        } else {
                            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", hasNextPage, friends);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void getAccessToken(Context applicationContext, NPAuthListener listener) {
        // Answers from preferences alone, and the bundle holds the service name, token and secret.
        if (!isConnected()) {
            listener.onResult(NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode(), "not logged in", null);
            return;
        }
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", savedTokenBundle());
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
        return getPref().getString(PREF_TOKEN, null) != null;
    }

    /**
     * A client with the kept access token, or null when none is kept.
     */
    private Twitter signedInTwitter() {
        if (!isConnected()) {
            return null;
        }
        // A new client on every call, where a missing secret falls back to an empty string.
        return Twitter.newBuilder().oAuthConsumer(consumerKey, consumerSecret)
                .oAuthAccessToken(getPref().getString(PREF_TOKEN, null), getPref().getString(PREF_SECRET, ""))
                .load(serverURLs).build();
    }

    private Bundle savedTokenBundle() {
        return tokenBundle(getPref().getString(PREF_TOKEN, null), getPref().getString(PREF_SECRET, ""));
    }

    private Bundle tokenBundle(String token, String tokenSecret) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SNS_NAME, SERVICE_NAME);
        bundle.putString(KEY_ACCESSTOKEN, token);
        bundle.putString(KEY_SECRETTOKEN, tokenSecret);
        return bundle;
    }

    /**
     * Runs the call on a worker thread; a TwitterException answers failCode with its message.
     */
    private void background(final NPAuthListener listener, final int failCode, final TwitterCall call) {
        // Only TwitterException is caught, and any other exception ends the worker thread without
        // answering the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    call.run();
                } catch (TwitterException e) {
                    // Failures answer with a null bundle, while a successful call must call answer
                    // itself, since nothing is sent after call.run returns.
                    answer(listener, failCode, e.getMessage(), null);
                }
            }
        }).start();
    }

    /**
     * Posts exactly one onResult to the main thread per call.
     */
    private void answer(final NPAuthListener listener, final int code, final String detail, final Bundle bundle) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, detail, bundle);
            }
        });
    }
}
