/*
 * Connects, disconnects and queries social-network accounts for the current session, and exposes
 * Facebook-only extras such as invites, permissions, sharing, friend pages and event logging. Most
 * public methods follow the same path: resolve a plugin from NXPProviderManager for an SNS login
 * type, report an error result at once when there is none or the session rules forbid the call,
 * then call the plugin asynchronously. In the plugin callback some methods post a server request
 * through NXToyRequestPostman before filling a result object and passing it to the caller's
 * listener. The shared state is the session in NXToySessionManager. Its login type gates connect,
 * disconnect and friend lookup, its NPSN fills user info, and its per-SNS enable flag is written
 * on link and unlink and read when connection status is reported. Friend listing pairs the
 * plugin's friend list with the server's NPSN list by position, so both lists must come back in
 * the same order and length.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyUserInfo;
import com.callalin.core.util.NXToyApplicationInfoUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NPAuthUser;
import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetNPSNsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnlinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.result.NXAuthConnectionStatusListResult;
import kr.co.callalin.npaccount.auth.result.NXAuthResult;
import kr.co.callalin.npaccount.auth.result.NXAuthTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyAppLinkDataResult;
import kr.co.callalin.npaccount.auth.result.NXToyFriendsResult;
import kr.co.callalin.npaccount.auth.result.NXToyMapResult;
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.model.NXAuthConnectionStatus;
import kr.co.callalin.npaccount.auth.result.model.NXAuthToken;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Stateless façade over the SNS plugins. Every call looks up its plugin again, and results reach
 * the caller only through listener callbacks, never through return values.
 */
public class NXPSNSManager {

    /**
     * Returns the one shared instance held by the nested holder class. The JVM creates it the
     * first time this method runs.
     */
    public static NXPSNSManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Holder class. The JVM initializes it lazily and only once, on first access, so the instance
     * is created without explicit locking.
     */
    private static class Singleton {
        private static final NXPSNSManager instance = new NXPSNSManager();
    }

    /**
     * Links an SNS account to the logged-in member in four steps. It resolves the plugin, applies
     * the guest and already-logged-in checks, logs in through the plugin on the UI thread, then
     * posts a link request and records the outcome in the session's enable flag. The method
     * returns before the login finishes, and the listener is called once, from whichever step ends
     * the flow.
     */
    public void connectToNpsn(@NonNull final Activity activity, final int snsType, final NPListener listener) {

        // getSnsProvider accepts only Facebook and Twitter. Any other type, such as Google, ends
        // here with UNSUPPORTED, even though getUserInfo can reach those providers.
        final NPAuthPlugin snsPlugin = getSnsProvider(snsType);
        if (snsPlugin == null) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type"));
            }
            return;
        }

        // Localized messages are resolved through the application context, and the Activity itself
        // is kept only for the plugin login and logout.
        final Context applicationContext = activity.getApplicationContext();
        final NXAuthResult snsResult = new NXAuthResult();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);

        // The result is pre-filled with type, service name and request tag, so every exit below,
        // success or error, tells the listener which SNS and which request it concerns.
        snsResult.result.type = snsType;
        snsResult.result.name = snsPlugin.getServiceName();
        snsResult.requestTag = NXToyRequestTag.getSnsConnectCodeFromSnsType(snsType);

        // The session's login type is an int in the same space as snsType. That is what makes the
        // equality check for the already-logged-in case meaningful.
        final int currentLoginType = NXToySessionManager.getInstance().getSession().getType();
        // Guests are blocked only when the application info says guest SNS connection is off. With
        // it on, a guest session goes on to the same-type check and then to login.
        if (currentLoginType == NXToyLoginType.LoginTypeGuest.getValue() && !new NXToyApplicationInfoUtil().canSnsConnectWithGuest(applicationContext)) {
            snsResult.errorCode = NXToyErrorCode.SNS_DONT_CONNECT_WITH_GUEST.getCode();
            snsResult.errorText = localeManager.getString(R.string.npres_dont_connect_with_guest);
            snsResult.errorDetail = "The guest account cannot use the SNS connection.";
            if (listener != null) {
                listener.onResult(snsResult);
            }
            return;
        }
        else if ( currentLoginType == snsType ) {
            // Reached when the session is already logged in with this same SNS, for example
            // session type Facebook with snsType Facebook. Connecting it again is refused with
            // SNS_ALREADY_LOGIN and no plugin call.
            snsResult.errorCode = NXToyErrorCode.SNS_ALREADY_LOGIN.getCode();
            snsResult.errorText = localeManager.getString(R.string.npres_already_login);
            snsResult.errorDetail = "already login";
            if(listener != null) {
                listener.onResult(snsResult);
            }
            return;
        }
        // The plugin login is posted to the activity's UI thread. Everything after it, including
        // the server link and the listener call, happens in later callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                snsPlugin.login(activity, new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, String errorDetail, Bundle bundle) {


                        // A failed plugin login keeps the plugin's own error code and detail but
                        // uses a generic localized login-failure text. No server request is made.
                        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            snsResult.errorCode = errorCode;
                            snsResult.errorText = localeManager.getString(R.string.npres_loginfailed);
                            snsResult.errorDetail = errorDetail;
                            if (listener != null) {
                                listener.onResult(snsResult);
                            }
                            return;
                        }

                        // KEY_ID from the login bundle is the SNS-side user id. It is sent with
                        // snsType so the server can link that account to the current member.
                        NXToyLinkMemIDtoNPSNRequest linkMemIDtoNPSNRequest = new NXToyLinkMemIDtoNPSNRequest(bundle.getString("KEY_ID"), snsType);
                        NXToyRequestPostman.getInstance().postRequest(linkMemIDtoNPSNRequest, new NXToyRequestListener() {
                            @Override
                            public void onComplete(NXToyResult result) {
                                // A server-side link failure logs the plugin out again, so the
                                // device does not stay signed in to an SNS the server has not
                                // linked. The server's error fields are copied and the enable flag
                                // is cleared.
                                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                    snsPlugin.logout(activity, null);
                                    snsResult.errorCode = result.errorCode;
                                    snsResult.errorText = result.errorText;
                                    snsResult.errorDetail = result.errorDetail;
                                    NXToySessionManager.getInstance().setSnsEnable(snsType, false);
                                } else {
                                    // The enable flag is set only after the server accepts the
                                    // link. queryAllConnectionStatus reads this flag together with
                                    // the plugin state.
                                    NXToySessionManager.getInstance().setSnsEnable(snsType, true);
                                }
                                // Both branches reach the listener with the same snsResult. On
                                // success its error fields are whatever NXAuthResult starts with,
                                // since nothing here sets them.
                                if (listener != null) {
                                    listener.onResult(snsResult);
                                }
                            }
                        });
                    }
                });

            }
        });
        return ;
    }

    /**
     * Logs out of every registered plugin with no callback. The session's login type, the enable
     * flags and any server link are left untouched.
     */
    public void disconnectAll(@NonNull Context context) {
        List<NPAuthPlugin> list = NXPProviderManager.getInstance().getAllSNSList();
        for (NPAuthPlugin x : list) {
            x.logout(context, null);
        }
    }

    /**
     * sns 로그아웃
     *
     * @param snsType sns login type
     * @param listener NPAuthListener
     */
    public void disconnect(Context context, int snsType, final NPAuthListener listener) {
        // Only signs out of the SNS plugin locally. Unlike disconnectFromNpsn, it makes no server
        // request, does not check the session login type and does not change the enable flag.
        final NPAuthPlugin snsPlugin = getSnsProvider(snsType);
        if (snsPlugin == null) {
            if (listener != null) {
                // For a type without a plugin, the listener gets SNS_DONT_DISCONNECT_LOGINED_SNS
                // with its localized message and a null bundle.
                String errorMessage = NXToyLocaleManager.getInstance(context).getStringEx(R.string.npres_dont_disconnect_logined_sns, "");
                listener.onResult(NXToyErrorCode.SNS_DONT_DISCONNECT_LOGINED_SNS.getCode(), errorMessage, null);
            }
            return;
        }

        // The caller's listener goes straight to the plugin, so it receives the plugin's raw error
        // code, detail and bundle.
        snsPlugin.logout(context, listener);
        return;
    }

    /**
     * member id 와 NPSN 연결을 끊는다.
     *
     * @param snsType SNS LOGINTYPE
     * @param listener NPListener
     */
    public void disconnectFromNpsn(Context context, int snsType, final NPListener listener) {

        // Unlinks an SNS from the member. It checks that the session is not logged in with that
        // SNS, logs out of the plugin, and only after a successful logout posts the unlink request
        // and clears the enable flag.
        final NPAuthPlugin snsPlugin = getSnsProvider(snsType);
        if (snsPlugin == null) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type"));
            }
            return;
        }

        final NXAuthResult snsResult = new NXAuthResult();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

        // Pre-filled as in connectToNpsn, so the early refusal and the logout failure both report
        // type, name and the disconnect request tag.
        snsResult.result.type = snsType;
        snsResult.result.name = snsPlugin.getServiceName();
        snsResult.requestTag = NXToyRequestTag.getSNSDisconnectCodeFromSnsType(snsType);

        final int currentLoginType = NXToySessionManager.getInstance().getSession().getType();
        // Unlinking the SNS the session is currently logged in with is refused, for example
        // session type Twitter with snsType Twitter. Neither the plugin nor the server is
        // contacted.
        if (snsType == currentLoginType) {

            NXLog.debug("currentLoginType :" + currentLoginType + ", snsType :" + snsType);
            if (listener != null) {
                snsResult.errorCode = NXToyErrorCode.SNS_DONT_DISCONNECT_LOGINED_SNS.getCode();
                snsResult.errorText = localeManager.getStringEx(R.string.npres_dont_disconnect_logined_sns, "");
                snsResult.errorDetail = "Do not logout logined sns";
                listener.onResult(snsResult);
            }
            return;
        }

        // The plugin logout happens before any server call. If it fails, the server link and the
        // enable flag stay as they were.
        snsPlugin.logout(context, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {

                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    snsResult.errorCode = errorCode;
                    // The plugin's error detail is used as both the text and the detail, with no
                    // localized message.
                    snsResult.errorText = errorDetail;
                    snsResult.errorDetail = errorDetail;
                    if (listener != null) {
                        listener.onResult(snsResult);
                    }
                    return;
                }

                // The unlink request carries only the SNS type. Which member it applies to is left
                // to the request and postman layers.
                NXToyUnlinkMemIDtoNPSNRequest unlinkMemIDtoNPSNRequest = new NXToyUnlinkMemIDtoNPSNRequest(snsType);
                NXToyRequestPostman.getInstance().postRequest(unlinkMemIDtoNPSNRequest, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        // The server's reply is logged, and the listener then receives the
                        // snsResult built before the request, whatever the server answered.
                        NXLog.debug("unlink result:" + result);
                        if (listener != null) {
                            listener.onResult(snsResult);
                        }
                    }
                });
                // Runs right after the request is posted, before its reply arrives. Any
                // getSnsEnable read from then on sees false for this type.
                NXToySessionManager.getInstance().setSnsEnable(snsType, false);
            }
        });
    }

    /**
     * Reads the profile of the signed-in SNS account into an NXToyUserInfo. It uses
     * getLegacySnsProvider, so Google and VKontakte are accepted here in addition to Facebook and
     * Twitter.
     */
    public void getUserInfo(int snsType, Activity activity, final NPListener listener) {

        // With no listener there is nowhere to report to, so nothing is requested from the plugin.
        if (listener == null) {
            NXLog.debug("getUserInfo listener param is null.");
            return;
        }

        Context context = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        final NXToyUserInfoResult result = new NXToyUserInfoResult();

        // The user-info object is allocated up front, so the callback fills it in place and error
        // results still carry a non-null, empty npsnUserInfo.
        result.result.npsnUserInfo = new NXToyUserInfo();
        result.requestTag = NXToyRequestTag.getSnsUserInfoCodeFromSnsType(snsType);

        NPAuthPlugin snsPlugin = getLegacySnsProvider(snsType);

        // An unsupported type reports SNS_GET_USERINFO_FAILED with the same localized string as
        // both text and detail.
        if (snsPlugin == null) {
            result.errorCode = NXToyErrorCode.SNS_GET_USERINFO_FAILED.getCode();
            result.errorText = localeManager.getStringEx(R.string.npres_get_userinfo_fail, "");
            result.errorDetail = localeManager.getStringEx(R.string.npres_get_userinfo_fail, "");
            listener.onResult(result);
            return;
        }

        snsPlugin.getUserInfo(context, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                NXLog.debug("getUserInfo(sns) result/  errorCode:" + errorCode + "  errorDetail:" + errorDetail + "  bundle:" + bundle);
                // Three provider-specific token failures (Facebook, Twitter request token,
                // VKontakte) get their own localized texts. Any other non-success code falls
                // through to the generic branch below, which uses errorDetail as the text.
                if (errorCode == NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode()) {
                    result.errorCode = errorCode;
                    result.errorText = localeManager.getString(R.string.npres_fbgetting_access_token_failed);
                    result.errorDetail = errorDetail;
                    listener.onResult(result);
                    return;
                }

                else if (errorCode == NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode()) {
                    result.errorCode = errorCode;
                    result.errorText = localeManager.getString(R.string.npres_twitter_getting_access_token_failed);
                    result.errorDetail = errorDetail;
                    listener.onResult(result);
                    return;
                }

                else if (errorCode == NXToyErrorCode.VKONTAKTE_GET_ACCESSTOKEN_FAILED.getCode()) {
                    result.errorCode = errorCode;
                    result.errorText = localeManager.getString(R.string.npres_vkontakte_getting_access_token_failed);
                    result.errorDetail = errorDetail;
                    listener.onResult(result);
                    return;
                }
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    result.errorCode = errorCode;
                    result.errorText = errorDetail;
                    result.errorDetail = errorDetail;
                    listener.onResult(result);
                    return;
                }

                // Fills the pre-built object from bundle keys. The NPSN comes from the current
                // session rather than the plugin, and memType is the requested snsType.
                NXToyUserInfo userInfo = result.result.npsnUserInfo;
                userInfo.memType = snsType;
                userInfo.subID = bundle.getString("KEY_ID");
                userInfo.name = bundle.getString("KEY_PERSON_NAME");
                userInfo.pictureUrl = bundle.getString("KEY_PICTURE_URL");
                userInfo.npsn = NXToySessionManager.getInstance().getSession().getNpsn();
                userInfo.email = bundle.getString("KEY_EMAIL");
                // Bundle.getInt returns 0 for absent keys, so gender and age-range fields read 0
                // when the provider supplies none. The string keys without a default read null.
                userInfo.gender = bundle.getInt("KEY_GENDER");
                userInfo.age_range_max = bundle.getInt("KEY_AGERANGE_MAX");
                userInfo.age_range_min = bundle.getInt("KEY_AGERANGE_MIN");
                userInfo.birthDay = bundle.getString("KEY_BIRTHDAY");
                userInfo.firstName = bundle.getString("KEY_FIRSTNAME");
                userInfo.middleName = bundle.getString("KEY_MIDDLENAME");
                userInfo.lastName = bundle.getString("KEY_LASTNAME");
                // The two token keys use the getString overload with a default, so they are empty
                // strings rather than null when the provider does not supply them.
                userInfo.thirdPartyToken = bundle.getString("KEY_ACCESSTOKEN", "");
                userInfo.fbBizToken = bundle.getString("KEY_FB_BIZ_TOKEN", "");
                listener.onResult(result);
            }
        });
    }

    /**
     * Collects access tokens from every registered plugin by calling them one after another, each
     * next call started from the previous callback. The listener gets a single result with the
     * list of tokens that succeeded.
     */
    public void getTokenList(@NonNull final Activity activity, final NPListener listener) {
        if (listener == null) {
            NXLog.debug("getTokenList listener param is null.");
            return;
        }

        final List<NPAuthPlugin> snsList = NXPProviderManager.getInstance().getAllSNSList();
        final NXAuthTokenResult tokenResult = new NXAuthTokenResult();

        tokenResult.requestTag = NXToyRequestTag.GetTokenList.getValue();
        tokenResult.result.list = new ArrayList<NXAuthToken>();

        // With no plugins the listener gets the result at once, with an empty, non-null list.
        if (snsList.isEmpty()) {
            listener.onResult(tokenResult);
            return;
        }

        // queries each provider in turn, moving to the next one from the callback
        snsList.get(0).getAccessToken(activity, new NPAuthListener() {
            // Counts answered plugins. The same listener object is passed to every plugin via
            // this, so the counter carries across calls and answers must arrive one at a time and
            // in order.
            private int index = 0;

            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                // Only successful answers add a token. Failed plugins are skipped without any
                // error reported, so the list can be shorter than the plugin list.
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXAuthToken snsToken = new NXAuthToken();
                    snsToken.sns = bundle.getString("KEY_SNS_NAME");
                    snsToken.accessToken = bundle.getString("KEY_ACCESSTOKEN");
                    snsToken.secretToken = bundle.getString("KEY_SECRETTOKEN");
                    tokenResult.result.list.add(snsToken);
                }

                // Pre-increment moves to the next plugin before the comparison. With 3 plugins,
                // the answers for indexes 0 and 1 start plugins 1 and 2, and the third answer
                // makes index 3, equal to size, so the listener fires.
                if (++index != snsList.size()) {
                    snsList.get(index).getAccessToken(activity, this);
                } else {
                    listener.onResult(tokenResult);
                }
            }
        });
    }

    /**
     * Builds one connection-status entry per registered plugin. The plugins are queried in
     * sequence with the same counter pattern as getTokenList.
     */
    public void queryAllConnectionStatus(@NonNull final Activity activity, final NPListener listener) {
        if (listener == null) {
            NXLog.debug("getTokenList listener param is null.");
            return;
        }

        final List<NPAuthPlugin> snsList = NXPProviderManager.getInstance().getAllSNSList();
        final NXAuthConnectionStatusListResult result = new NXAuthConnectionStatusListResult();

        result.requestTag = NXToyRequestTag.GetSnsConnectionStatus.getValue();
        result.result.list = new ArrayList<NXAuthConnectionStatus>();

        // With no plugins the listener gets the result at once, with an empty, non-null list.
        if (snsList.isEmpty()) {
            listener.onResult(result);
            return;
        }

        snsList.get(0).isConnect(activity, new NPAuthListener() {
            private int index = 0;

            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                NXAuthConnectionStatus status = new NXAuthConnectionStatus();
                // index still points at the plugin that just answered, because it is only
                // incremented after the entry is added.
                status.name = snsList.get(index).getServiceName();
                // A plugin counts as connected (1) only when its isConnect call succeeded and the
                // session's enable flag for that type is true. Both come from connectToNpsn and
                // disconnectFromNpsn. Names other than facebook and twitter keep the type and
                // isConnect values NXAuthConnectionStatus starts with.
                if (status.name.equals("facebook")) {
                    status.type = NXToyLoginType.LoginTypeFaceBook.getValue();
                    status.isConnect = ((errorCode == NXToyErrorCode.SUCCESS.getCode()) && NXToySessionManager.getInstance().getSnsEnable(NXToyLoginType.LoginTypeFaceBook.getValue())) ? 1 : 0;
                }
                else if (status.name.equals("twitter")) {
                    status.type = NXToyLoginType.LoginTypeTwitter.getValue();
                    status.isConnect = ((errorCode == NXToyErrorCode.SUCCESS.getCode()) && NXToySessionManager.getInstance().getSnsEnable(NXToyLoginType.LoginTypeTwitter.getValue())) ? 1 : 0;
                }
                // Every plugin contributes exactly one entry, even when its isConnect call failed,
                // so the list length equals the plugin count.
                result.result.list.add(status);

                // Same chaining as getTokenList. The last answer, when index reaches size,
                // delivers the whole list.
                if (++index != snsList.size()) {
                    snsList.get(index).isConnect(activity, this);
                } else {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Lists the friends of the SNS the session is logged in with, not of a chosen SNS. It fetches
     * all friends from the plugin, asks the server for each friend's NPSN, then splits them into
     * friends (non-zero NPSN) and invites (zero NPSN) under the filter.
     */
    public void getFriends(@NonNull final Context context, final String filterType, final NPListener listener) {
        if (listener == null) {
            NXLog.debug("getFriends(Context, String, NPListener) listener param is null!!");
            return;
        }

        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final int currentLoginType = NXToySessionManager.getInstance().getSession().getType();
        final NPAuthPlugin snsAuthPlugin = getSnsProvider(currentLoginType);

        // With no plugin for the session's type, for example a guest session, the listener gets
        // GET_FRIENDS_FAILED with detail "guest".
        if (snsAuthPlugin == null) {
            NXToyFriendsResult NXToyFriendsResult = new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(),
                    localeManager.getString(R.string.npres_get_friend_failed),
                    "guest");
            NXToyFriendsResult.requestTag = NXToyRequestTag.GetFriends.getValue();
            listener.onResult(NXToyFriendsResult);
            return;
        }

        snsAuthPlugin.getFriendsAll(applicationContext, new NPAuthFriendsListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, boolean hasNext, final List<NPAuthUser> friends) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeManager.getString(R.string.npres_get_friend_failed), errorDetail, NXToyRequestTag.GetFriends.getValue()));
                    return;
                }

                // ids keep the plugin's friend order. The server's NPSN list is read back by the
                // same index, so the order here defines the pairing.
                List<String> ids = new ArrayList<String>();
                for (final NPAuthUser NXAuthUser : friends) {
                    ids.add(NXAuthUser.memID);
                }
                final NXToyGetNPSNsRequest getNPSNsRequest = new NXToyGetNPSNsRequest(currentLoginType, ids);
                NXToyRequestPostman.getInstance().postRequest(getNPSNsRequest, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        NXLog.debug(result.toString());
                        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            NXToyFriendsResult friendResult = new NXToyFriendsResult(result.errorCode, result.errorText, result.errorDetail);
                            listener.onResult(friendResult);
                        }
                        else {
                            NXToyNPSNsResult npsnsResult = (NXToyNPSNsResult) result;
                            NXToyFriendsResult friendResult = new NXToyFriendsResult();
                            friendResult.result.friends = new ArrayList<NXToyUserInfo>();
                            friendResult.result.invites = new ArrayList<NXToyUserInfo>();

                            // npSNs is expected to be index-aligned with friends. The cast assumes
                            // the result holds an ArrayList.
                            ArrayList<Long> npsns = (ArrayList<Long>) npsnsResult.result.npSNs;
                            // A length mismatch means the pairing by index cannot be trusted, so
                            // no partial list is returned and the listener gets a
                            // GET_FRIENDS_FAILED error.
                            if (npsns.size() != friends.size()) {
                                NXLog.error("mismatch friend size from server");
                                listener.onResult(new NXToyNPSNsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(),
                                        localeManager.getString(R.string.npres_mismatch_friend_size), ""));
                            } else {
                                for (int i = 0; i < npsns.size(); i++) {
                                    long friendNPSN = npsns.get(i);
                                    // Filters case-insensitively. Under "friends", entries with
                                    // NPSN 0 are skipped. Under "invites", entries with NPSN above
                                    // 0 are skipped. Any other filter keeps everything. Example:
                                    // under "invites", NPSN 0 is kept and NPSN 42 skipped. A
                                    // negative NPSN passes both filters.
                                    if (!((!NXPSNSManager.FRIEND_FILTER_TYPE_FRIENDS.equalsIgnoreCase(filterType) || friendNPSN != 0) &&
                                            (!NXPSNSManager.FRIEND_FILTER_TYPE_INVITES.equalsIgnoreCase(filterType) || friendNPSN <= 0))) {
                                        continue;
                                    }
                                    NPAuthUser authUser = friends.get(i);
                                    NXToyUserInfo friend = makeFriendUserInfo(authUser, friendNPSN, currentLoginType);
                                    // Only exactly 0 routes to invites. Every other kept value,
                                    // including a negative one, is added to friends.
                                    if (friendNPSN == 0) {
                                        friendResult.result.invites.add(friend);
                                    } else {
                                        friendResult.result.friends.add(friend);
                                    }
                                }

                                listener.onResult(friendResult);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Filter names shared by both getFriends overloads. The three-argument overload compares them
     * case-insensitively, and the five-argument one with case-sensitive equals.
     */
    public  static final String FRIEND_FILTER_TYPE_FRIENDS = "friends";
    public  static final String FRIEND_FILTER_TYPE_INVITES = "invites";

    /**
     * Lists one page of friends for a chosen SNS. filterType picks between invitable users
     * ("invites") and members already known to the server ("friends"), and nextPage is reduced to
     * a boolean page flag. Any other filter, including null, reports GET_FRIENDS_FAILED at once.
     */
    public void getFriends(@NonNull final Context context, final int snsType, final int nextPage, final String filterType, final NPListener listener) {

        if (listener == null) {
            NXLog.debug("getFriends listener param is null!!");
            return;
        }

        final NPAuthPlugin snsAuthPlugin = getSnsProvider(snsType);
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);

        // An unsupported snsType is reported with GET_FRIENDS_FAILED and detail "guest", matching
        // the three-argument overload.
        if (snsAuthPlugin == null) {
            listener.onResult(new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(),
                    localeManager.getString(R.string.npres_get_friend_failed),
                    "guest", NXToyRequestTag.GetFriends.getValue()));
            return;
        }
        // equals is called on the constant, so a null filterType is simply unmatched and falls
        // through to the unsupported-filter branch.
        if (FRIEND_FILTER_TYPE_INVITES.equals(filterType)) {

            // Builds the invites listener first. Which plugin method it is handed to depends on
            // snsType, at the call below.
            NPAuthFriendsListener xListener = new NPAuthFriendsListener() {

                @Override
                public void onResult(int errorCode, String errorDetail, final boolean hasNext, final List<NPAuthUser> friends) {

                    // Facebook and Twitter token failures get specific localized texts. Every
                    // other non-success code becomes GET_FRIENDS_FAILED with the generic
                    // friend-failure text.
                    if (errorCode == NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode()) {
                        NXToyFriendsResult xToyFriendsResult = new NXToyFriendsResult(errorCode,
                                localeManager.getString(R.string.npres_fbgetting_access_token_failed),
                                errorDetail);
                        listener.onResult(xToyFriendsResult);
                        return;
                    }

                    else if (errorCode == NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode()) {
                        NXToyFriendsResult xToyFriendsResult = new NXToyFriendsResult(errorCode,
                                localeManager.getString(R.string.npres_twitter_getting_access_token_failed),
                                errorDetail);
                        listener.onResult(xToyFriendsResult);
                        return;
                    }
                    else if(errorCode != NXToyErrorCode.SUCCESS.getCode()){
                        NXToyFriendsResult xToyFriendsResult = new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(),
                                localeManager.getString(R.string.npres_get_friend_failed),
                                errorDetail);
                        listener.onResult(xToyFriendsResult);
                        return;
                    }

                    // The ids are collected here, but on the Facebook path below they are not
                    // used. That path needs no server lookup.
                    ArrayList<String> ids = new ArrayList<String>();
                    for (NPAuthUser npSnsUser : friends) {
                        ids.add(npSnsUser.memID);
                    }

                    // For Facebook, the list comes from getInvitableFriends, and every entry
                    // becomes an invite with NPSN 0 without asking the server.
                    if (snsType == NXToyLoginType.LoginTypeFaceBook.getValue()) {
                        NXToyFriendsResult friendResult = new NXToyFriendsResult();
                        friendResult.requestTag = NXToyRequestTag.GetFriends.getValue();
                        friendResult.result.friends = new ArrayList<NXToyUserInfo>();
                        friendResult.result.invites = new ArrayList<NXToyUserInfo>();
                        for (int i = 0; i < friends.size(); i++) {
                            NPAuthUser authUser = friends.get(i);
                            friendResult.result.invites.add(makeFriendUserInfo(authUser, 0, snsType));
                        }

                        // hasNext is forwarded as 1 or 0 so the caller can ask for the next page.
                        friendResult.result.hasNext = hasNext ? 1 : 0;

                        listener.onResult(friendResult);
                        return;
                    }
                    else {
                        // Other SNS types ask the server for NPSNs by SNS id, so people who are
                        // already members can be dropped from the invite list.
                        final NXToyGetNPSNsRequest getNPSNsRequest = new NXToyGetNPSNsRequest(snsType, ids);
                        NXToyRequestPostman.getInstance().postRequest(getNPSNsRequest, new NXToyRequestListener() {
                            public void onComplete(NXToyResult result) {
                                NXLog.debug(result.toString());
                                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                    listener.onResult(new NXToyFriendsResult(result.errorCode, result.errorText, result.errorDetail));
                                }
                                else {
                                    NXToyNPSNsResult npsnResult = (NXToyNPSNsResult) result;
                                    Map<String, List<Long>> linkWithSns = npsnResult.result.linkWithSNS;
                                    List<Long> npsns = npsnResult.result.npSNs;

                                    NXToyFriendsResult friendResult = new NXToyFriendsResult();
                                    friendResult.requestTag = NXToyRequestTag.GetFriends.getValue();
                                    friendResult.result.friends = new ArrayList<>();
                                    friendResult.result.invites = new ArrayList<>();

                                    // The loop below reads friends by the server list's index, so
                                    // mismatched lengths abort with an error instead of pairing
                                    // the wrong people.
                                    if (npsns.size() != friends.size()) {
                                        NXLog.error("mismatch friend size from server");
                                        listener.onResult(new NXToyNPSNsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(),
                                                localeManager.getString(R.string.npres_mismatch_friend_size), ""));
                                        return;
                                    }

                                    // An entry becomes an invite only if its NPSN is not positive
                                    // and its id has no entry in linkWithSNS. Example: NPSN 0 with
                                    // no map entry is invited, while NPSN 0 listed in the map, or
                                    // NPSN 7, is skipped.
                                    for (int i = 0; i < npsns.size(); i++) {
                                        long friendNPSN = npsns.get(i);
                                        if (friendNPSN > 0) {
                                            continue;
                                        }
                                        NPAuthUser item = friends.get(i);
                                        if (linkWithSns != null && linkWithSns.get(item.memID) != null) {
                                            continue;
                                        }

                                        // The invite keeps the server's value, 0 or negative, as
                                        // its npsn.
                                        friendResult.result.invites.add(makeFriendUserInfo(item, friendNPSN, snsType));
                                    }

                                    friendResult.result.hasNext = hasNext ? 1 : 0;

                                    listener.onResult(friendResult);
                                }
                            }
                        });
                    }
                }
            };

            // Facebook invites need getInvitableFriends, which only NPFacebook has, hence the
            // cast. The plugin returned for the Facebook type must be an NPFacebook. Any nextPage
            // above 0 passes true.
            if (snsType == NXToyLoginType.LoginTypeFaceBook.getValue()) {
                ((NPFacebook) snsAuthPlugin).getInvitableFriends(applicationContext, nextPage > 0 ? true : false , xListener);
            }
            else {
                snsAuthPlugin.getFriends(applicationContext, nextPage > 0 ? true : false , xListener);
            }
            return;
        }

        else if (FRIEND_FILTER_TYPE_FRIENDS.equals(filterType)) {
            // Listener for the "friends" filter. Error mapping is identical to the invites branch,
            // and every successful page goes through the server NPSN lookup.
            NPAuthFriendsListener xListener = new NPAuthFriendsListener() {
                @Override
                public void onResult(int errorCode, String errorDetail, final boolean hasNext, final List<NPAuthUser> friends) {

                    if (errorCode == NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode()) {
                        NXToyFriendsResult xToyFriendsResult = new NXToyFriendsResult(errorCode,
                                localeManager.getString(R.string.npres_fbgetting_access_token_failed),
                                errorDetail);
                        listener.onResult(xToyFriendsResult);
                        return;
                    }

                    else if (errorCode == NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode()) {
                        NXToyFriendsResult xToyFriendsResult = new NXToyFriendsResult(errorCode,
                                localeManager.getString(R.string.npres_twitter_getting_access_token_failed),
                                errorDetail);
                        listener.onResult(xToyFriendsResult);
                        return;
                    }
                    else if(errorCode != NXToyErrorCode.SUCCESS.getCode()){
                        NXToyFriendsResult xToyFriendsResult = new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(),
                                localeManager.getString(R.string.npres_get_friend_failed),
                                errorDetail);
                        listener.onResult(xToyFriendsResult);
                        return;
                    }

                    ArrayList<String> ids = new ArrayList<String>();
                    for (NPAuthUser npSnsUser : friends) {
                        ids.add(npSnsUser.memID);
                    }

                    final NXToyGetNPSNsRequest getNPSNsRequest = new NXToyGetNPSNsRequest(snsType, ids);

                    NXToyRequestPostman.getInstance().postRequest(getNPSNsRequest, new NXToyRequestListener() {
                        public void onComplete(NXToyResult result) {
                            NXLog.debug(result.toString());

                            // A server failure is passed on with the server's own code and texts,
                            // tagged as GetFriends.
                            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                listener.onResult(new NXToyFriendsResult(result.errorCode, result.errorText, result.errorDetail, NXToyRequestTag.GetFriends.getValue()));
                                return;
                            }

                            NXToyNPSNsResult npsnsResult = (NXToyNPSNsResult) result;

                            Map<String, List<Long>> linkWithSns = npsnsResult.result.linkWithSNS;
                            // The cast assumes the server result holds an ArrayList. npsns must
                            // line up by index with the plugin's friends, which the size check
                            // below enforces.
                            ArrayList<Long> npsns = (ArrayList<Long>) npsnsResult.result.npSNs;

                            NXToyFriendsResult friendResult = new NXToyFriendsResult();
                            friendResult.requestTag = NXToyRequestTag.GetFriends.getValue();
                            friendResult.result.friends = new ArrayList<NXToyUserInfo>();
                            friendResult.result.invites = new ArrayList<NXToyUserInfo>();
                            if (npsns.size() != friends.size()) {
                                NXLog.error("mismatch friend size from server");
                                listener.onResult(new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(),
                                        localeManager.getString(R.string.npres_mismatch_friend_size), ""));
                            } else {
                                // Friends with NPSN 0 are skipped. Each other friend is added once
                                // with its own NPSN and then once more for every NPSN linkWithSNS
                                // lists for its SNS id. Example: id "a" with NPSN 10 and map {"a":
                                // [20, 30]} yields three entries with NPSN 10, 20 and 30.
                                for (int i = 0; i < npsns.size(); i++) {
                                    long friendNPSN = npsns.get(i);
                                    if (friendNPSN == 0) {
                                        continue;
                                    }

                                    NPAuthUser authUser = friends.get(i);

                                    NXToyUserInfo friend = makeFriendUserInfo(authUser, friendNPSN, snsType);
                                    friendResult.result.friends.add(friend);

                                    if (linkWithSns != null && linkWithSns.get(authUser.memID) != null) {
                                        List<Long> list = linkWithSns.get(authUser.memID);
                                        for (Long connectedNPSN : list) {
                                            NXToyUserInfo connectedFriend = new NXToyUserInfo();
                                            // Each extra entry is a separate NXToyUserInfo built
                                            // from the first one via copyFrom, with only npsn then
                                            // replaced, so the three entries in the example share
                                            // profile data but differ in NPSN.
                                            connectedFriend.copyFrom(friend);
                                            connectedFriend.npsn = connectedNPSN;
                                            friendResult.result.friends.add(connectedFriend);
                                        }
                                    }
                                }
                                friendResult.result.hasNext = hasNext ? 1 : 0;

                                listener.onResult(friendResult);
                            }
                        }
                    });
                }
            };

            // In the friends branch every SNS, Facebook included, uses the plugin's getFriends.
            // Any nextPage above 0 passes true.
            snsAuthPlugin.getFriends(applicationContext, nextPage > 0 ? true : false, xListener);
            return;
        }
        else {
            // Any other filter string gets GET_FRIENDS_FAILED with detail "not supported filter
            // type" and no plugin call.
            listener.onResult(new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(),
                    localeManager.getString(R.string.npres_get_friend_failed),
                    "not supported filter type", NXToyRequestTag.GetFriends.getValue()));
            return;
        }
    }

    /**
     * Invitations always go through the Facebook provider. The ids, message and url are passed to
     * it unchanged.
     */
    public void invite(@NonNull final Activity activity, int snsType, List<String> ids, String message, String url, final NPListener listener) {
        NPFacebook fb = NXPProviderManager.getInstance().getFacebookProvider();

        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        NXToyResult result = new NXToyResult();

        // Without a Facebook provider, the listener, if any, gets SNS_INVITE_FAILED.
        if (fb == null) {
            if (listener != null) {
                result.errorCode = NXToyErrorCode.SNS_INVITE_FAILED.getCode();
                result.errorText = localeManager.getString(R.string.npres_get_userinfo_fail);
                result.errorDetail = localeManager.getString(R.string.npres_get_userinfo_fail);
                listener.onResult(result);
            }
            return ;
        }
        // The provider's outcome is returned with errorDetail as both text and detail, and with no
        // request tag.
        fb.invite(activity, ids, message, url, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                // The null check runs only inside the callback, so the invite itself is still sent
                // when no listener is given.
                if (listener == null) {
                    NXLog.debug("sns invite listener param is null");
                    return ;
                }

                NXToyResult result = new NXToyResult();
                result.errorCode = errorCode;
                result.errorText = errorDetail;
                result.errorDetail = errorDetail;
                listener.onResult(result);
                return ;
            }
        });
    }

    /**
     * Converts an SNS friend into the session's user-info shape. The SNS id fills both subID and
     * memID, npsn is the server value the caller passes in (0 for invites), and memType records
     * which SNS the friend came from.
     */
    private NXToyUserInfo makeFriendUserInfo(NPAuthUser authUser, long friendNpsn, int snsType) {
        NXToyUserInfo friend = new NXToyUserInfo();
        friend.npsn = friendNpsn;
        friend.subID = authUser.memID;
        friend.memID = authUser.memID;
        friend.name = authUser.name;
        friend.gender = authUser.gender;
        friend.pictureUrl = authUser.pictureURL;
        friend.age_range_max = authUser.agerangeMax;
        friend.age_range_min = authUser.agerangeMin;
        friend.birthDay = authUser.birthDay;
        friend.memType = snsType;
        friend.firstName = authUser.firstName;
        friend.lastName = authUser.lastName;
        return friend;
    }

    /**
     * Maps a login type to its plugin for connect, disconnect and friend calls. Only Facebook and
     * Twitter can return a plugin, and every other type gives null.
     */
    @Nullable
    public NPAuthPlugin getSnsProvider(int snsType) {
        NPAuthPlugin snsPlugin = null;
        // The int is converted to the enum so the supported types can be listed as switch cases.
        // The original int is what is passed to the provider manager.
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType)) {
            case LoginTypeFaceBook:
            case LoginTypeTwitter:
                snsPlugin = NXPProviderManager.getInstance().getProvider(snsType);
                break;
            default:
                break;
        }
        return snsPlugin;
    }

    /**
     * Wider lookup used only by getUserInfo. It adds Google and VKontakte to the types that can
     * return a plugin.
     */
    @Nullable
    private NPAuthPlugin getLegacySnsProvider(int snsType) {
        NPAuthPlugin snsPlugin = null;
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType)) {
            case LoginTypeFaceBook:
            case LoginTypeTwitter:
            case LoginTypeGoogle:
            case LoginTypeVKontakte:
                snsPlugin = NXPProviderManager.getInstance().getProvider(snsType);
                break;
            default:
                break;
        }
        return snsPlugin;
    }

    /**
     * Asks the Facebook provider for extra permissions of the given permType and reports the
     * outcome tagged RequestPermissions.
     */
    public void fbAddPermission(Activity context, List<String> perms, int permType, final NPListener listener) {

        NPFacebook fb = NXPProviderManager.getInstance().getFacebookProvider();

        if (fb == null) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", NXToyRequestTag.RequestPermissions.getValue()));
            }
            return;
        }
        fb.addPermission(context, perms, permType, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                if (listener == null) {
                    NXLog.debug("fbAddPermission listener param is null");
                    return;
                }
                // The text stays empty on success. On any failure it is a fixed English prompt,
                // while the code and detail come from the provider.
                String errorText = "";
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    errorText = "Please agree permission";
                }

                NXToyResult result = new NXToyResult(errorCode, errorText, errorDetail);
                result.requestTag = NXToyRequestTag.RequestPermissions.getValue();
                listener.onResult(result);
                return;
            }
        });
    }

    /**
     * Fire-and-forget pass-through to the Facebook provider. With no provider the call is only
     * logged and nothing is recorded.
     */
    public void fbLogPurchase(Double purchaseAmount, String currency, String jsonparams) {
        NPFacebook fb = NXPProviderManager.getInstance().getFacebookProvider();
        if (fb == null) {
            NXLog.debug("Unsupported type. facebook provider not found.");
            return;
        }
        fb.logPurchase(purchaseAmount, currency, jsonparams);
        return;
    }

    /**
     * Each logEvent overload looks the provider up on every call. When it is absent the event is
     * dropped with only a debug log.
     */
    public void fbLogEvent(String eventName) {
        NPFacebook fb = NXPProviderManager.getInstance().getFacebookProvider();
        if (fb == null) {
            NXLog.debug("Unsupported type. facebook provider not found.");
            return;
        }
        fb.logEvent(eventName);
        return;
    }

    /**
     * Same as the single-argument overload, but also passes jsonparams through unchanged.
     */
    public void fbLogEvent(String eventName, String jsonparams) {
        NPFacebook fb = NXPProviderManager.getInstance().getFacebookProvider();
        if (fb == null) {
            NXLog.debug("Unsupported type. facebook provider not found.");
            return;
        }
        fb.logEvent(eventName, jsonparams);
        return;
    }

    /**
     * Same as the single-argument overload, but passes a numeric value to be summed with the
     * event.
     */
    public void fbLogEvent(String eventName, double valueToSum) {
        NPFacebook fb = NXPProviderManager.getInstance().getFacebookProvider();
        if (fb == null) {
            NXLog.debug("Unsupported type. facebook provider not found.");
            return;
        }
        fb.logEvent(eventName, valueToSum);
        return;
    }

    /**
     * Same as above, passing both the summed value and jsonparams.
     */
    public void fbLogEvent(String eventName, double valueToSum, String jsonparams) {
        NPFacebook fb = NXPProviderManager.getInstance().getFacebookProvider();
        if (fb == null) {
            NXLog.debug("Unsupported type. facebook provider not found.");
            return;
        }
        fb.logEvent(eventName, valueToSum, jsonparams);
        return;
    }

    /**
     * Passes the Application to the provider's activateApp. With no provider this only logs.
     */
    public void fbActivateApp(Application applcation) {
        NPFacebook fb = NXPProviderManager.getInstance().getFacebookProvider();
        if (fb == null) {
            NXLog.debug("Unsupported type. facebook provider not found.");
            return;
        }
        fb.activateApp(applcation);
        return;
    }

    /**
     * No-argument variant, kept for older callers and marked deprecated. It calls the provider's
     * activateApp without an Application.
     */
    @Deprecated
    public void fbActivateApp() {
        NPFacebook fb = NXPProviderManager.getInstance().getFacebookProvider();
        if (fb == null) {
            NXLog.debug("Unsupported type. facebook provider not found.");
            return;
        }
        fb.activateApp();
        return;
    }

    /**
     * Deprecated counterpart to fbActivateApp(). It does nothing but log when the provider is
     * absent.
     */
    @Deprecated
    public void fbDeactivateApp() {

        NPFacebook fb = NXPProviderManager.getInstance().getFacebookProvider();
        if (fb == null) {
            NXLog.debug("Unsupported type. facebook provider not found.");
            return;
        }
        fb.deactivateApp();
        return;

    }

    /**
     * Fetches deferred app-link data from the Facebook provider and returns it tagged
     * FetchDeferredAppLink.
     */
    public void fbFetchDeferredAppLink(@NonNull Context context, final NPListener listener) {
        NPFacebook fb = NXPProviderManager.getInstance().getFacebookProvider();
        if (fb == null) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", NXToyRequestTag.FetchDeferredAppLink.getValue()));
            }
            return;
        }

        fb.fetchDeferredAppLinkData(context, new NPAuthListener() {
            @Override
            public void onResult(int nexonErrorCode, String nexonErrorMessage, Bundle extra) {

                // The provider's message fills both text and detail. The result is built before
                // the success check, so failures also reach the listener with this tag.
                NXToyAppLinkDataResult appLinkDataResult = new NXToyAppLinkDataResult(nexonErrorCode, nexonErrorMessage, nexonErrorMessage);
                appLinkDataResult.requestTag = NXToyRequestTag.FetchDeferredAppLink.getValue();

                if (nexonErrorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // KEY_URL is read only on success. On failure url keeps whatever
                    // NXToyAppLinkDataResult starts with.
                    String targetUrl = extra.getString("KEY_URL");
                    appLinkDataResult.result.url = targetUrl;
                }

                if (listener != null) {
                    listener.onResult(appLinkDataResult);
                }
            }
        });
    }

    /**
     * Shares a link post through the Facebook provider. The second provider argument is always
     * null here, and the others are passed through unchanged.
     */
    public void fbShare(Activity context, String title, String description, String contentUrl, String imageUrl, final NPListener listener) {
        NPFacebook fb = NXPProviderManager.getInstance().getFacebookProvider();
        if (fb == null) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", NXToyRequestTag.ShareFacebook.getValue()));
            }
            return;
        }

        fb.share(context, null, title, description, contentUrl, imageUrl, new NPAuthListener() {
            @Override
            public void onResult(int nexonErrorCode, String nexonErrorMessage, Bundle extra) {
                if (listener != null) {

                    // The provider's message is used as both text and detail, and the result is
                    // tagged ShareFacebook.
                    NXToyResult nxToyShareResult = new NXToyResult(nexonErrorCode, nexonErrorMessage, nexonErrorMessage);
                    nxToyShareResult.requestTag = NXToyRequestTag.ShareFacebook.getValue();
                    listener.onResult(nxToyShareResult);
                }
            }
        });
    }

    /**
     * Shares a bitmap through the Facebook provider, which already answers with an NXToyResult.
     */
    public void fbShareImage(Activity context, Bitmap sharedImage, final NPListener listener) {
        NPFacebook fb = NXPProviderManager.getInstance().getFacebookProvider();

        if (fb == null) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", NXToyRequestTag.ShareImageFacebook.getValue()));
            }
            return;
        }

        fb.shareImage(context, sharedImage, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (listener != null) {
                    // The provider's own result object is forwarded after its tag is overwritten
                    // with ShareImageFacebook.
                    result.requestTag = NXToyRequestTag.ShareImageFacebook.getValue();
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Returns one raw page of Facebook friends, with no server NPSN lookup and no friend/invite
     * split.
     */
    public void fbGetFriends(@NonNull final Context context, int nextpage, final NPListener listener) {
        NPFacebook fb = NXPProviderManager.getInstance().getFacebookProvider();
        if (fb == null) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", NXToyRequestTag.GetFriends.getValue()));
            }
            return;
        }

        final Context applicationContext = context.getApplicationContext();

        NPAuthFriendsListener xListener = new NPAuthFriendsListener() {

            @Override
            public void onResult(int errorCode, String errorDetail, boolean hasNext, List<NPAuthUser> friends) {
                if (listener == null) {
                    NXLog.debug("fbGetFriends listener param is null");
                    return;
                }

                // On failure the localized friend-failure message is paired with the provider's
                // code and detail in an NXToyMapResult.
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String errorMessage = NXToyLocaleManager.getInstance(applicationContext).getStringEx(R.string.npres_get_friend_failed, "");
                    NXToyMapResult toyFriendsResult = new NXToyMapResult(errorCode, errorMessage, errorDetail);
                    toyFriendsResult.requestTag = NXToyRequestTag.GetFriends.getValue();
                    listener.onResult(toyFriendsResult);
                    return;
                }

                NXToyMapResult friendResult = new NXToyMapResult();
                friendResult.requestTag = NXToyRequestTag.GetFriends.getValue();

                // The map holds the plugin's NPAuthUser list as-is under "friends", and hasNext as
                // 1 or 0 under "hasNext".
                friendResult.result.put("friends", friends);
                friendResult.result.put("hasNext", hasNext == true ? 1 : 0);

                listener.onResult(friendResult);
            }

        };

        // Any nextpage above 0 passes true to the provider.
        fb.getFriends(applicationContext, nextpage > 0, xListener);

    }

    /**
     * Forwards the debug switch to the Facebook provider. With no provider it only logs.
     */
    public void fbSetIsDebugEnabled(boolean isDebugEnabled) {
        NPFacebook fb = NXPProviderManager.getInstance().getFacebookProvider();

        if (fb == null) {
            NXLog.debug("Unsupported type. Facebook provider not found.");
            return;
        }
        fb.setIsDebugEnabled(isDebugEnabled);

    }



}
