/*
 * Bridges the SDK's auth plugin contract to the Facebook SDK. login and addPermission each
 * register a result callback on the shared LoginManager and only then start the login flow. The
 * token and profile are never stored here: each call reads the SDK's current AccessToken or
 * Profile. Graph calls (friends, invites, feed and photo shares) run asynchronously and answer
 * their listener from the completion callback. App events go through a new AppEventsLogger for
 * each call, with JSON parameter strings turned into Bundles by toBundle.
 */
package kr.co.callalin.android.sns.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXStringUtil;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NPAuthUser;
import kr.co.callalin.npaccount.auth.result.NXToyShareResult;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Facebook plugin over the Facebook SDK: login and the user's token, profile and friends, invites
 * and shares through the Graph API, app events and the deferred app link.
 */
public class NPFacebook extends NPAuthPlugin {
    public static final String SERVICE_NAME = "facebook";
    public static final int PERMISSION_TYPE_READ = 0;
    public static final int PERMISSION_TYPE_PUBLISH = 1;
    public static final String PERMISSION_PUBLISH = "publish_actions";
    /**
     * These permissions are asked for on every login: public profile, e-mail and the friends list
     * that loadFriends depends on.
     */
    private static final List<String> LOGIN_PERMISSIONS = Arrays.asList("public_profile", "email", "user_friends");

    public NPFacebook(Activity activity) {
        super(activity.getApplicationContext());
        // Initializes the SDK with the inherited applicationContext field, and the Activity itself
        // is not kept. Any later call here assumes this has run.
        FacebookSdk.sdkInitialize(applicationContext);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        // The callback is registered before the login call below, so the result of the flow it
        // starts reaches this listener.
        LoginManager.getInstance().registerCallback(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                Bundle bundle = new Bundle();
                // The login result carries only the user id, the service name and the token. Names
                // and e-mail come from getUserInfo.
                bundle.putString(KEY_ID, token.getUserId());
                bundle.putString(KEY_SNS_NAME, SERVICE_NAME);
                bundle.putString(KEY_ACCESSTOKEN, token.getToken());
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }

            @Override
            public void onCancel() {
                // A cancel or an error carries a null bundle, so listeners must check the code
                // before reading it.
                listener.onResult(NXToyErrorCode.FACEBOOK_LOGIN_USER_CANCELED.getCode(), "user cancel", null);
            }

            @Override
            public void onError(FacebookException error) {
                listener.onResult(NXToyErrorCode.FACEBOOK_LOGIN_FAIL.getCode(), error.getMessage(), null);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, LOGIN_PERMISSIONS);
    }

    @Override
    public void logout(Context applicationContext, NPAuthListener listener) {
        // Clears the SDK's current token, after which isConnected is false. The listener is
        // optional here, while the other methods call theirs unchecked.
        LoginManager.getInstance().logOut();
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    @Override
    public void getUserInfo(Context applicationContext, NPAuthListener listener) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        // Both a token and a cached profile are needed. A missing profile is reported with the
        // same token-failure code as a missing token.
        if (token == null || profile == null) {
            listener.onResult(NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode(), "no access token", null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, profile.getId());
        bundle.putString(KEY_NAME, profile.getName());
        bundle.putString(KEY_FIRSTNAME, profile.getFirstName());
        bundle.putString(KEY_MIDDLENAME, profile.getMiddleName());
        bundle.putString(KEY_LASTNAME, profile.getLastName());
        bundle.putString(KEY_EMAIL, profile.getEmail());
        bundle.putString(KEY_ACCESSTOKEN, token.getToken());
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }

    /**
     * Friends who use the app. The Graph answer holds every friend at once, so a call for the next
     * page has none.
     */
    @Override
    public void getFriends(Context applicationContext, boolean hasNext, NPAuthFriendsListener listener) {
        loadFriends("me/friends", hasNext, listener);
    }

    /**
     * Friends who don't use the app yet and can be invited.
     */
    public void getInvitableFriends(Context applicationContext, boolean hasNext, NPAuthFriendsListener listener) {
        loadFriends("me/invitable_friends", hasNext, listener);
    }

    /**
     * Every result passes hasNext as false, so callers stop after one page. A request for the next
     * page returns an empty list and sends no Graph call.
     */
    private void loadFriends(String graphPath, boolean nextPage, final NPAuthFriendsListener listener) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            // With no token, the friends list is null rather than empty.
            listener.onResult(NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode(), "no access token", false, null);
            return;
        }
        if (nextPage) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", false, new ArrayList<NPAuthUser>());
            return;
        }
        new GraphRequest(token, graphPath, null, GraphRequest.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(JSONObject response, FacebookException error) {
                if (error != null) {
                    listener.onResult(NXToyErrorCode.FACEBOOK_GRAPHAPI_FAIL.getCode(), error.getMessage(), false, null);
                    return;
                }
                List<NPAuthUser> friends = new ArrayList<NPAuthUser>();
                // A response without a data array yields an empty list, but still reports success.
                JSONArray data = response.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject user = data.optJSONObject(i);
                    NPAuthUser friend = new NPAuthUser();
                    // Only id, name, first and last name are read. The picture, birthday and age
                    // fields keep their defaults, and gender stays GENDER_NONE.
                    friend.memID = user.optString("id");
                    friend.name = user.optString("name");
                    friend.firstName = user.optString("first_name");
                    friend.lastName = user.optString("last_name");
                    friends.add(friend);
                }
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", false, friends);
            }
        }).executeAsync();
    }

    @Override
    public void getAccessToken(Context applicationContext, NPAuthListener listener) {
        // Unlike getUserInfo, this needs only the token, not the profile.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            listener.onResult(NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode(), "no access token", null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SNS_NAME, SERVICE_NAME);
        bundle.putString(KEY_ACCESSTOKEN, token.getToken());
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }

    @Override
    public void isConnect(Context applicationContext, NPAuthListener listener) {
        // This reports isConnected as a code: SUCCESS when a token exists and FACEBOOK_NOT_CONNECT
        // otherwise, each with a null bundle.
        if (isConnected()) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        } else {
            listener.onResult(NXToyErrorCode.FACEBOOK_NOT_CONNECT.getCode(), "not connected", null);
        }
    }

    @Override
    public boolean isConnected() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * Asks for more permissions: read permissions for PERMISSION_TYPE_READ, publish permissions
     * otherwise. Succeeds only when every asked permission was granted.
     */
    public void addPermission(Activity activity, List<String> perms, int permType, final NPAuthListener listener) {
        // This registers the same kind of shared LoginManager callback as login, and it also goes
        // before the request below. For example, asking for email and user_friends when the user
        // denies user_friends gives FACEBOOK_PERM_NOT_GRANTED with the message "not granted:
        // [user_friends]".
        LoginManager.getInstance().registerCallback(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (!loginResult.getRecentlyDeniedPermissions().isEmpty()) {
                    listener.onResult(NXToyErrorCode.FACEBOOK_PERM_NOT_GRANTED.getCode(), "not granted: " + loginResult.getRecentlyDeniedPermissions(), null);
                    return;
                }
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }

            @Override
            public void onCancel() {
                listener.onResult(NXToyErrorCode.FACEBOOK_PERM_REGISTER_CANCEL.getCode(), "user cancel", null);
            }

            @Override
            public void onError(FacebookException error) {
                listener.onResult(NXToyErrorCode.FACEBOOK_PERM_REGISTER_ERROR.getCode(), error.getMessage(), null);
            }
        });
        // Any permType other than PERMISSION_TYPE_READ (0) takes the publish path, including
        // PERMISSION_TYPE_PUBLISH (1).
        if (permType == PERMISSION_TYPE_READ) {
            LoginManager.getInstance().logInWithReadPermissions(activity, perms);
        } else {
            LoginManager.getInstance().logInWithPublishPermissions(activity, perms);
        }
    }

    /**
     * Sends an app request with the message to the given friends; url goes along as its data.
     */
    public void invite(Activity activity, List<String> ids, String message, String url, final NPAuthListener listener) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            listener.onResult(NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode(), "no access token", null);
            return;
        }
        Bundle parameters = new Bundle();
        // The recipient ids are joined into one "to" parameter with a comma separator, and the
        // request is posted to me/apprequests.
        parameters.putString("to", NXStringUtil.changeStringListToString(ids, ","));
        parameters.putString("message", message);
        parameters.putString("data", url);
        new GraphRequest(token, "me/apprequests", parameters, GraphRequest.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(JSONObject response, FacebookException error) {
                if (error != null) {
                    listener.onResult(NXToyErrorCode.FACEBOOK_APP_INVITE_ERROR.getCode(), error.getMessage(), null);
                    return;
                }
                Bundle bundle = new Bundle();
                // The request id from the response's "request" field is returned under
                // KEY_POST_ID, the same key the shares use.
                bundle.putString(KEY_POST_ID, response.optString("request"));
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
        }).executeAsync();
    }

    /**
     * Posts a link to the user's feed; the token needs the publish permission.
     */
    public void share(Activity activity, Bundle savedInstanceState, String title, String description, String contentUrl, String imageUrl, final NPAuthListener listener) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            // The listener is optional for shares. Without one, the missing token is ignored
            // silently, and a completed request is only written to the debug log below.
            if (listener != null) {
                listener.onResult(NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode(), "no access token", null);
            }
            return;
        }
        Bundle parameters = new Bundle();
        // The title, description, content URL and image URL map to the feed fields name,
        // description, link and picture.
        parameters.putString("name", title);
        parameters.putString("description", description);
        parameters.putString("link", contentUrl);
        parameters.putString("picture", imageUrl);
        new GraphRequest(token, "me/feed", parameters, GraphRequest.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(JSONObject response, FacebookException error) {
                if (listener == null) {
                    NXLog.debug("facebook share: " + (error != null ? error.getMessage() : response));
                    return;
                }
                if (error != null) {
                    listener.onResult(NXToyErrorCode.FACEBOOK_SHARE_ERROR.getCode(), error.getMessage(), null);
                    return;
                }
                Bundle bundle = new Bundle();
                // The new post's id comes from the response's "id" field.
                bundle.putString(KEY_POST_ID, response.optString("id"));
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
        }).executeAsync();
    }

    public void share(Activity activity, Bundle savedInstanceState, String title, String content, String url) {
        // This overload passes no image and no listener, so its outcome only reaches the debug
        // log.
        share(activity, savedInstanceState, title, content, url, null, null);
    }

    /**
     * Uploads the image to the user's photos; the result carries the post id.
     */
    public void shareImage(Activity activity, Bitmap image, final NPListener listener) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            listener.onResult(new NXToyShareResult(NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode(), "no access token", "no access token"));
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect. The whole encoded image is
        // sent in memory as the picture parameter.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Bundle parameters = new Bundle();
        parameters.putByteArray("picture", png.toByteArray());
        new GraphRequest(token, "me/photos", parameters, GraphRequest.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(JSONObject response, FacebookException error) {
                if (error != null) {
                    // On an error, the SDK message fills both text fields of the share result.
                    listener.onResult(new NXToyShareResult(NXToyErrorCode.FACEBOOK_SHARE_IMAGE_ERROR.getCode(), error.getMessage(), error.getMessage()));
                    return;
                }
                NXToyShareResult result = new NXToyShareResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                // On success, the post id is set on the nested result object after the result is
                // built.
                result.result.postId = response.optString("id");
                listener.onResult(result);
            }
        }).executeAsync();
    }

    public void logPurchase(Double purchaseAmount, String currency, String jsonparams) {
        // Currency.getInstance needs an ISO 4217 code such as "USD" and throws
        // IllegalArgumentException for an unknown one. The JSON string becomes the event
        // parameters through toBundle.
        AppEventsLogger.newLogger(applicationContext).logPurchase(BigDecimal.valueOf(purchaseAmount), Currency.getInstance(currency), toBundle(jsonparams));
    }

    public void logEvent(String eventName) {
        // Each event call creates a new logger from the application context. The overloads differ
        // only in whether they pass a value to sum and a parameter bundle.
        AppEventsLogger.newLogger(applicationContext).logEvent(eventName, null);
    }

    public void logEvent(String eventName, String jsonparams) {
        AppEventsLogger.newLogger(applicationContext).logEvent(eventName, toBundle(jsonparams));
    }

    public void logEvent(String eventName, double valueToSum) {
        AppEventsLogger.newLogger(applicationContext).logEvent(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, double valueToSum, String jsonparams) {
        AppEventsLogger.newLogger(applicationContext).logEvent(eventName, valueToSum, toBundle(jsonparams));
    }

    public void activateApp(Application application) {
        // One overload takes the Application itself, and the other uses the stored application
        // context.
        AppEventsLogger.activateApp(application);
    }

    public void activateApp() {
        AppEventsLogger.activateApp(applicationContext);
    }

    public void deactivateApp() {
        AppEventsLogger.deactivateApp(applicationContext);
    }

    /**
     * The target URL of the link the app was installed from ("KEY_URL", empty when there is none).
     */
    public void fetchDeferredAppLinkData(Context context, final NPAuthListener listener) {
        AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                Bundle bundle = new Bundle();
                // The listener always gets SUCCESS. When no link was found, or the link has no
                // target URI, KEY_URL holds an empty string.
                bundle.putString(KEY_URL, appLinkData != null && appLinkData.getTargetUri() != null ? appLinkData.getTargetUri().toString() : "");
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
        });
    }

    public void setIsDebugEnabled(boolean isDebugEnabled) {
        FacebookSdk.setIsDebugEnabled(isDebugEnabled);
        // Enabling debug also adds APP_EVENTS logging. Turning debug off later does not remove
        // that logging.
        if (isDebugEnabled) {
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    /**
     * A JSON object's values as string parameters; null or unreadable JSON gives none.
     */
    private static Bundle toBundle(String jsonparams) {
        Bundle parameters = new Bundle();
        // A null or empty string, as NXStringUtil.isNull judges it, gives an empty bundle without
        // parsing.
        if (NXStringUtil.isNull(jsonparams)) {
            return parameters;
        }
        try {
            JSONObject json = new JSONObject(jsonparams);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString coerces non-string values, so {"level":5} gives the string "5" under
                // the key "level". Text that cannot be parsed leaves the bundle empty.
                parameters.putString(key, json.getString(key));
            }
        } catch (JSONException e) {
            NXLog.debug("facebook event params are not JSON: " + jsonparams);
        }
        return parameters;
    }
}
