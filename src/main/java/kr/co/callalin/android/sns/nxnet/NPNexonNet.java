/*
 * Implements the auth plugin contract for one account service. Login shows an auth dialog,
 * exchanges the ticket it returns for tokens, then fetches the user id and number, and reports
 * each outcome through the caller's listener. Tokens, expiry and user identity live in the session
 * held by NPNXNetSessionManager, which every public operation reads; init loads the saved session
 * when none is in memory. Product id, secret key and redirect uri are stored through setNXNetInfo
 * and read back by getNXNetInfo, and all three must be present before a token request is made.
 * Remote error numbers are translated into NXToyErrorCode values by getNXNetErrorCode before they
 * reach listeners.
 */
package kr.co.callalin.android.sns.nxnet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxnet.api.request.NPNXNetGetProfileNameRequest;
import kr.co.callalin.android.sns.nxnet.api.request.NPNXNetGetTokenRequest;
import kr.co.callalin.android.sns.nxnet.api.request.NPNXNetGetUserIdRequest;
import kr.co.callalin.android.sns.nxnet.api.request.NPNXNetLogoutRequest;
import kr.co.callalin.android.sns.nxnet.api.request.NPNXNetRefreshTokenRequest;
import kr.co.callalin.android.sns.nxnet.api.request.NPNXNetRequestListener;
import kr.co.callalin.android.sns.nxnet.api.request.NPNXNetValidateTokenRequest;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetGetProfileNameResult;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetGetTokenResult;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetGetUserIdResult;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetRefreshTokenResult;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetResult;
import kr.co.callalin.android.sns.nxnet.session.NPNXNetSession;
import kr.co.callalin.android.sns.nxnet.session.NPNXNetSessionManager;
import kr.co.callalin.android.sns.nxnet.ui.NPNXNetAuthDialog;
import kr.co.callalin.mdev.android.view.NXProgressDialog;

/**
 * Nexon Net 관련 클래스
 *
 */
public class NPNexonNet extends NPAuthPlugin {
    /**
     * 인스턴스 키값
     */
    public static final String SERVICE_NAME = "nexonNet";

    /**
     * These preference keys are used both to store the three client settings and to read them out
     * of the map given to setNXNetInfo, so callers must use these exact strings as map keys.
     */
    public static final String CODE_PREF_KEY_PRODUCT_ID = "nexonNetProductId";
    public static final String CODE_PREF_KEY_SECRET_KEY = "nexonNetSecretKey";
    public static final String CODE_PREF_KEY_REDIRECT_URI = "nexonNetRedirectUri";

    /**
     * 시간을 셋팅하기 위한 초시간
     */
    public static final int DATE_SECOND = 1000;

    /**
     * Key in the auth dialog's bundle under which a successful dialog returns its ticket.
     */
    public static final String CODE_TICKET = "ticket";

    /**
     * Static, so every instance shares it: the last ticket stored by any login is the one
     * getNXNetAccessToken sends. It is set in the dismiss handler just before the token request.
     */
    private static String ticket;

    /**
     * Both dialogs are created per login call. The progress dialog is shown after a successful
     * auth dialog and dismissed when the token or user-id step ends, so it covers both network
     * steps.
     */
    private NXProgressDialog progressDialog;
    private NPNXNetAuthDialog authDialog;

    /**
     * @param applicationContext Application의 Context.
     */
    public NPNexonNet(Context applicationContext) {
        super(applicationContext);
        // Loads the stored session into the manager if none is in memory, so isConnected and
        // getAccessToken can see tokens saved in an earlier run.
        init(applicationContext);
    }

    @Override
    public void login(final Activity activity, final NPAuthListener listener) {
        NXLog.debug("NXMP SDK : Nexon.net Login Start");
        // A new progress dialog replaces any earlier one held in the field; the callbacks below
        // use whichever instance the field holds when they run.
        progressDialog = new NXProgressDialog(activity);

        // Read once from preferences; the same object is checked by existInfo and handed to the
        // auth dialog.
        NPNXNetInfo npnxNetInfo = getNXNetInfo();
        //로그인 시작 시 기존 세션을 제거한다.
        NPNXNetSessionManager.getInstance(applicationContext).remove();

        // Three outcomes: no activity, missing client settings, or the auth dialog. The first two
        // report a failure code at once without any network call, and the session has already been
        // cleared above in every case.
        if(activity == null) {
            NXLog.debug("NXMP SDK : Nexon.net Activity is null");

            if(listener != null) {
                listener.onResult(NXToyErrorCode.NXNET_AUTH_FAIL.getCode(), "Activity is null", null);
            }
        } else if (existInfo(npnxNetInfo) == false) {
            NXLog.debug("NXMP SDK : Nexon.net Product id, secret Key or redirect uri is null");

            if(listener != null) {
                listener.onResult(NXToyErrorCode.NXNET_INVALID_CLIENTID_OR_SECRET_KEY.getCode(), "Product id, secret key or redirect uri is null", null);
            }
        } else {
            // The dialog leaves its result in its errorCode, errorDetail and bundle fields, which
            // are read only after it is dismissed. The dismiss listener is therefore where the
            // login flow continues.
            authDialog = new NPNXNetAuthDialog(activity, npnxNetInfo);
            authDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    NXLog.debug("NXMP SDK : Nexon.net Login Dialog onDismiss");

                    // A non-success dialog code is passed on unchanged together with the dialog's
                    // bundle; only success moves on to the token exchange.
                    if (authDialog.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        progressDialog.show();

                        // A missing ticket becomes an empty string. getNXNetAccessToken checks it
                        // with NXStringUtil.isNull before deciding whether to send a request.
                        ticket = authDialog.bundle.getString(CODE_TICKET, "");
                        // The activity serves as the Context for the token request.
                        getNXNetAccessToken(activity, new NPNXNetRequestListener() {
                            @Override
                            public void onComplete(NPNXNetResult result) {
                                NXLog.debug("NXMP SDK : Nexon.net Get AccessToken : " + result.toString());

                                // On success the session already holds the new tokens, so
                                // getUserId can send them. getUserId dismisses the progress dialog
                                // itself on either outcome.
                                if (result.error_code == NXToyErrorCode.SUCCESS.getCode()) {
                                    // AccessToken 을 받으면 UserId를 받아온다.
                                    getUserId(activity, listener);

                                } else {
                                    // On failure the progress dialog is closed, the partly filled
                                    // session is dropped, and the remote code is mapped before it
                                    // is reported.
                                    progressDialog.dismiss();
                                    NPNXNetSessionManager.getInstance(applicationContext).remove();
                                    listener.onResult(getNXNetErrorCode(result.error_code), result.error_description, null);
                                }
                            }
                        });
                    } else {
                        if(listener != null) listener.onResult(authDialog.errorCode, authDialog.errorDetail, authDialog.bundle);
                    }
                }
            });
            authDialog.show();
        }
    }

    @Override
    public void logout(Context applicationContext, final NPAuthListener listener) {
        // Makes sure a stored session is loaded, so an access token from an earlier run can be
        // sent in the logout request.
        init(applicationContext);
        final NPNXNetSessionManager sessionManager = NPNXNetSessionManager.getInstance(applicationContext);
        final NPNXNetSession nxNetSession = sessionManager.getSession();
        String accessToken = nxNetSession.getAccessToken();

        // With no token there is nothing to revoke remotely, so the local session is cleared and
        // success is reported at once.
        if(NXStringUtil.isNull(accessToken)) {
            sessionManager.remove();

            if(listener != null) {
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }
        } else {
            //called logoutrequest.
            NPNXNetLogoutRequest logoutRequest = new NPNXNetLogoutRequest(applicationContext, sessionManager.getSession());
            logoutRequest.setListener(new NPNXNetRequestListener() {
                @Override
                public void onComplete(NPNXNetResult result) {
                    NXLog.debug("NXMP SDK : Nexon.net Logout Result : "+result.toString());

                    // The local session is cleared and success is reported whatever the remote
                    // result was, so a failed logout request still leaves the client logged out.
                    sessionManager.remove();
                    if(listener != null) listener.onResult(NXToyErrorCode.SUCCESS.getCode(),"", null);
                }
            });
            logoutRequest.execAsync();
        }
    }

    @Override
    public void getUserInfo(final Context applicationContext, final NPAuthListener listener) {
        // Loads a stored session first, so the refresh below works on tokens saved in an earlier
        // run.
        init(applicationContext);
        //AccessToken 이 유호한지 체크를 하고 GetUserInfo 를 진행한다.
        refreshToken(applicationContext, new NPNXNetRequestListener() {
            @Override
            public void onComplete(NPNXNetResult result) {
                if(result.error_code == NXToyErrorCode.SUCCESS.getCode()){
                    //called getprofilename
                    getNXNetProfileName(applicationContext, new NPNXNetRequestListener() {
                        @Override
                        public void onComplete(NPNXNetResult result) {

                            NXLog.debug("NXMP SDK : Nexon.net UserInfo : " + result.toString());
                            if(result.error_code == NXToyErrorCode.SUCCESS.getCode()) {
                                // The cast relies on a success result from the profile request
                                // being an NPNXNetGetProfileNameResult.
                                NPNXNetGetProfileNameResult npnxNetGetProfileNameResult = (NPNXNetGetProfileNameResult) result;

                                Bundle bundle = new Bundle();
                                // KEY_ID carries the user number, the same kind of value that
                                // login returns under KEY_ID.
                                bundle.putString("KEY_ID", npnxNetGetProfileNameResult.user_no);
                                bundle.putString("KEY_PERSON_NAME", npnxNetGetProfileNameResult.profile_name);

                                if(listener != null)
                                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
                            } else {
                                // A profile failure clears the session, so isConnected returns
                                // false afterwards. A refresh failure, handled in the else branch
                                // below, leaves the session in place.
                                NPNXNetSessionManager.getInstance(applicationContext).remove();
                                if(listener != null)
                                    listener.onResult(getNXNetErrorCode(result.error_code), result.error_description, null);
                            }
                        }
                    });
                }else{
                    listener.onResult(getNXNetErrorCode(result.error_code), result.error_description, null);
                }
            }
        });
    }

    @Override
    public void getFriends(Context applicationContext, boolean nextPage, NPAuthFriendsListener listener) {
        if (listener != null) {
            // Friend lists are not supported: the fixed code 90200 is reported with no data and
            // with the next-page flag set to false.
            listener.onResult(90200, "Do not support", false, null);
        }
    }

    @Override
    public void getAccessToken(Context applicationContext, NPAuthListener listener) {
        // Returns the stored token as it is, without checking its expiry or contacting the server.
        NPNXNetSessionManager sessionManager = NPNXNetSessionManager.getInstance(applicationContext);
        NPNXNetSession session = sessionManager.getSession();

        String accessToken = session.getAccessToken();
        if (NXStringUtil.isNull(accessToken)) {
            NXLog.debug("NXMP SDK : Nexon.net AccessToken is null");

            // A missing token also clears the session, so later isConnected calls return false.
            NPNXNetSessionManager.getInstance(applicationContext).remove();
            listener.onResult(NXToyErrorCode.NXNET_INVALID_ACCESS_TOKEN.getCode(), "Accesstoeken is null", null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SNS_NAME", "NXNet");
            bundle.putString("KEY_ACCESSTOKEN", accessToken);
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
        }
    }

    @Override
    public void isConnect(Context applicationContext, NPAuthListener listener) {
        // Wraps the boolean isConnected check in a listener result: success, or the not-connected
        // code with a message.
        if(isConnected()){
            if(listener != null) listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "",null);
        }else{
            if(listener != null) listener.onResult(NXToyErrorCode.NXNET_NOT_CONNECT.getCode(), "NXNet account is not connect.", null);
        }
    }

    @Override
    public boolean isConnected() {
        // Connected means only that the session holds an access token that passes
        // NXStringUtil.isNotNull; the expiry is not checked here.
        String accessToken = NPNXNetSessionManager.getInstance(applicationContext).getSession().getAccessToken();
        return NXStringUtil.isNotNull(accessToken);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Accesstoken 의 유효성을 판별한다.
     * 
     * @param applicationContext Application의 Context.
     * @param listener 콜백 리스너
     */
    public void validateToken(Context applicationContext, final NPAuthListener listener) {
        init(applicationContext);
        // Unlike refreshToken, which compares the stored expiry with the local clock, this sends
        // the token to the server for checking.
        final NPNXNetSession nxNetSession = NPNXNetSessionManager.getInstance(applicationContext).getSession();

        String accessToken = nxNetSession.getAccessToken();
        if(NXStringUtil.isNull(accessToken)){
            listener.onResult(NXToyErrorCode.NXNET_INVALID_ACCESS_TOKEN.getCode(), "Accesstoken is null", null);
        }else{

            // The request takes the whole session, from which it reads the token to check.
            NPNXNetValidateTokenRequest validateTokenRequest = new NPNXNetValidateTokenRequest(applicationContext ,nxNetSession);
            validateTokenRequest.setListener(new NPNXNetRequestListener() {
                @Override
                public void onComplete(NPNXNetResult result) {
                    // A zero code is reported as success with no bundle. Any other code is mapped
                    // by getNXNetErrorCode and reported with error_message.
                    if (result.error_code == 0) {
                        if (listener != null)
                            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
                    } else {
                        if (listener != null)
                            listener.onResult(getNXNetErrorCode(result.error_code), result.error_message, null);
                    }
                }
            });
            validateTokenRequest.execAsync();
        }
    }

    /**
     * 넥슨넷 스마트인증을 통해 발급되는 티켓으로 AccessToken 을 발급 요청한다.
     * @param applicationContext Application의 Context.
     * @param listener 콜백 리스너
     */
    private void getNXNetAccessToken(Context applicationContext, final NPNXNetRequestListener listener) {
        final NPNXNetSessionManager sessionManager = NPNXNetSessionManager.getInstance(applicationContext);
        final NPNXNetSession nxNetSession = sessionManager.getSession();

        final NPNXNetInfo nxNetInfo = getNXNetInfo();

        // Both the ticket and all three client settings must be present. The ticket is added to
        // the info object so that the request carries all four values.
        if (!NXStringUtil.isNull(ticket) && existInfo(nxNetInfo)) {
            nxNetInfo.setTicket(ticket);

            // The request is built on the current session object, and its callback fills that same
            // object with the new tokens.
            NPNXNetGetTokenRequest getTokenRequest = new NPNXNetGetTokenRequest(applicationContext, nxNetSession);
            getTokenRequest.setNxNetInfo(nxNetInfo);
            getTokenRequest.setListener(new NPNXNetRequestListener() {
                @Override
                public void onComplete(NPNXNetResult result) {
                    NXLog.debug("NXMP SDK : Neonx.net GetToken : " + result.toString());

                    if (result.error_code == NXToyErrorCode.SUCCESS.getCode()) {
                        NPNXNetGetTokenResult getTokenResult = (NPNXNetGetTokenResult) result;

                        // On success the session's access token, refresh token and expiry are
                        // replaced and saved through the manager, so later calls and later runs
                        // see them.
                        nxNetSession.setAccessToken(getTokenResult.token);
                        nxNetSession.setRefreshToken(getTokenResult.refresh_token);
                        nxNetSession.setTokenExpires(getTokenResult.expires_in);

                        sessionManager.setSession(nxNetSession);
                    }

                    // The listener receives every result, success or failure, and decides what to
                    // do next.
                    if (listener != null) listener.onComplete(result);
                }
            });
            getTokenRequest.execAsync();
        } else {
            NXLog.debug("NXMP SDK : Nexon.net Ticket or nxNetInfo is null");
            // A missing ticket or setting is reported synchronously through the same listener as a
            // result object, so the caller handles it like a server error.
            listener.onComplete(new NPNXNetResult(NXToyErrorCode.NXNET_INVALID_CLIENTID_OR_SECRET_KEY.getCode(), "Product id, sercret key or ticket is null", ""));
        }
    }

    /**
     * NexonNet 의 유저 정보를 개인으로 조회한다.
     *
     * @param applicationContext Application의 Context.
     * @param listener 콜백 리스너
     */
    private void getNXNetProfileName(Context applicationContext, final NPNXNetRequestListener listener) {
        // Uses the session as it stands; getUserInfo refreshes the token before it calls this.
        final NPNXNetSession nxNetSession = NPNXNetSessionManager.getInstance(applicationContext).getSession();

        // The request is built from the session, from which it takes the token to send.
        NPNXNetGetProfileNameRequest getProfileNameRequest = new NPNXNetGetProfileNameRequest(applicationContext, nxNetSession);
        getProfileNameRequest.setListener(new NPNXNetRequestListener() {
            @Override
            public void onComplete(NPNXNetResult result) {

                NXLog.debug("NXMP SDK : Nexon.net GetProfilename : " + result.toString());

                // Every result is forwarded unchanged; getUserInfo does the checking and the error
                // mapping.
                if(listener != null) listener.onComplete(result);
            }
        });
        getProfileNameRequest.execAsync();
    }

    /**
     * NexonNet 사용자의 userid 와 userno 를 조회하여 세션에 저장한다.
     *
     * @param applicationContext Application의 Context.
     * @param listener 콜백 리스너
     */
    private void getUserId(final Context applicationContext, final NPAuthListener listener) {
        final NPNXNetSession nxNetSession = NPNXNetSessionManager.getInstance(applicationContext).getSession();

        NPNXNetGetUserIdRequest getuserIdRequest = new NPNXNetGetUserIdRequest(applicationContext, nxNetSession);
        getuserIdRequest.setListener(new NPNXNetRequestListener() {
            @Override
            public void onComplete(NPNXNetResult result) {
                // Closes the progress dialog that login showed, whatever the result.
                progressDialog.dismiss();

                NXLog.debug("NXMP SDK : Nexon.Net Get User Id : " + result.toString());
                if(result.error_code == NXToyErrorCode.SUCCESS.getCode()) {
                    NPNXNetGetUserIdResult getuserIdResult = (NPNXNetGetUserIdResult) result;
                    // User id and number are written onto the session object the manager returned,
                    // alongside the tokens stored by the exchange step.
                    nxNetSession.setUserId(getuserIdResult.user_id);
                    nxNetSession.setUserNo(getuserIdResult.user_no);

                    if(listener != null) {
                        Bundle returnBundle = new Bundle();
                        // KEY_ID is the user number, not the user id; KEY_ACCESSTOKEN is the token
                        // saved during the exchange step.
                        returnBundle.putString("KEY_ID", nxNetSession.getUserNo());
                        returnBundle.putString("KEY_ACCESSTOKEN", nxNetSession.getAccessToken());
                        // On this path error_code equals the success code, so the listener
                        // receives success with the bundle.
                        listener.onResult(result.error_code, result.error_description, returnBundle);
                    }
                } else {
                    // A user-id failure drops the whole session, including the tokens just
                    // obtained, so a failed login does not leave the client connected.
                    NPNXNetSessionManager.getInstance(applicationContext).remove();
                    if(listener != null) listener.onResult(getNXNetErrorCode(result.error_code), result.error_description, null);
                }
            }
        });
        getuserIdRequest.execAsync();
    }

    /**
     * 기존 발급 된 Accesstoken 이 기한이 경과되었을 경우 Refreshtoken 으로 AccessToken 을 갱신한다.
     *
     * @param applicationContext Application의 Context.
     * @param listener 콜백 리스너
     */
    private void refreshToken(Context applicationContext, final NPNXNetRequestListener listener) {
        final NPNXNetSessionManager sessionManager = NPNXNetSessionManager.getInstance(applicationContext);
        final NPNXNetSession nxNetSession = sessionManager.getSession();

        String refreshToken = nxNetSession.getRefreshToken();
        long tokenExpires = nxNetSession.getTokenExpires();

        // If the stored expiry is still ahead of the current time, success is reported at once
        // without any request. An expiry of 0, for example, is always in the past, so an unset
        // expiry goes to the refresh path.
        if (isNotTokenExpiration(tokenExpires)) {
            NXLog.debug("NXMP SDK : Nexon.net Accesstoken is not expiration");

            if (listener != null) listener.onComplete(new NPNXNetResult(NXToyErrorCode.SUCCESS.getCode(), "", ""));
        } else {
            // Without a refresh token the caller receives an invalid-refresh-token result, and the
            // session is left unchanged.
            if (NXStringUtil.isNotNull(refreshToken)) {
                final NPNXNetInfo nxNetInfo = getNXNetInfo();

                NPNXNetRefreshTokenRequest refreshTokenRequest = new NPNXNetRefreshTokenRequest(applicationContext, nxNetSession);
                // The refresh request is given the client settings from preferences; no ticket is
                // set on them.
                refreshTokenRequest.setNxNetInfo(nxNetInfo);
                refreshTokenRequest.setListener(new NPNXNetRequestListener() {
                    @Override
                    public void onComplete(NPNXNetResult result) {
                        NXLog.debug("NXMP SDK : Nexon.net Get Refreshtoken : " + result.toString());

                        // Same storing as in the token exchange: the new token, refresh token and
                        // expiry replace the old ones and are saved through the manager.
                        if (result.error_code == NXToyErrorCode.SUCCESS.getCode()) {
                            NPNXNetRefreshTokenResult getRefreshTokenResult = (NPNXNetRefreshTokenResult) result;
                            nxNetSession.setAccessToken(getRefreshTokenResult.token);
                            nxNetSession.setRefreshToken(getRefreshTokenResult.refresh_token);
                            nxNetSession.setTokenExpires(getRefreshTokenResult.expires_in);

                            sessionManager.setSession(nxNetSession);
                        }

                        // Every refresh result reaches the listener; getUserInfo continues to the
                        // profile request only on success.
                        if (listener != null) listener.onComplete(result);
                    }
                });
                refreshTokenRequest.execAsync();

            } else {
                NXLog.debug("NXMP SDK : Nexon.net Refreshtoken is null or empty");

                listener.onComplete(new NPNXNetResult(NXToyErrorCode.NXNET_INVALID_REFRESH_TOKEN.getCode(), "Refreshtoken is null", ""));
            }
        }
    }

    /**
     * 세션이 없으면 저장된 세션을 로드한다.
     *
     * @param applicationContext Application의 Context.
     */
    private void init(Context applicationContext) {
        NPNXNetSessionManager sessionManager = NPNXNetSessionManager.getInstance(applicationContext);

        // Loads only when the manager holds no session, so a session already in memory is never
        // replaced by stored data.
        if (sessionManager.getSession() == null) {
            sessionManager.load();
        }
    }

    /**
     * 토큰이 경과된 토큰인지를 비교한다. 현재 시간과 비교하는 것이기 때문에 종료시 서버에서 지급 받은 expirationTime 을 넣어도 PC 시간과 동일하지 않기 때문에 정확한 판단은 서버측에서 진행해야 한다.
     */
    private boolean isNotTokenExpiration(long expirationTime) {
        // Current time in whole seconds (milliseconds divided by DATE_SECOND), so expirationTime
        // is compared as seconds since the epoch. Example: at 5,000 ms now is 5; an expiry of 4
        // returns false, 6 returns true, and 5 returns false.
        long nowDate = System.currentTimeMillis() / DATE_SECOND;
        return nowDate < expirationTime ? true : false;
    }

    /**
     * NexonNet 에 대한 유효성 판별 기준은 ProductId와 secret key, redirect uri 의 유무이다.
     */
    public boolean existInfo(NPNXNetInfo npnxNetInfo) {
        // Each of the three settings must pass NXStringUtil.isNotNull; the ticket is not part of
        // this check.
        return (
                NXStringUtil.isNotNull(npnxNetInfo.getProductId())
                && NXStringUtil.isNotNull(npnxNetInfo.getSecretKey())
                && NXStringUtil.isNotNull(npnxNetInfo.getRedirectUri())
        );
    }

    /**
     * NexonNet 의 Product Id, secret key, redirect uri 를 셋팅한다.
     */
    public void setNXNetInfo(Map<String, String> inputMap) {
        // Values are looked up in inputMap by the same constants that serve as preference keys.
        // Each key is written and committed on its own.
        getEditor().putString(CODE_PREF_KEY_PRODUCT_ID, inputMap.get(CODE_PREF_KEY_PRODUCT_ID)).commit();
        getEditor().putString(CODE_PREF_KEY_SECRET_KEY, inputMap.get(CODE_PREF_KEY_SECRET_KEY)).commit();
        getEditor().putString(CODE_PREF_KEY_REDIRECT_URI, inputMap.get(CODE_PREF_KEY_REDIRECT_URI)).commit();
    }

    /**
     * NexonNet 의 정보를 가져온다.
     *
     * @return 넥슨넷 정보
     */
    public NPNXNetInfo getNXNetInfo() {
        // A new object is built from preferences on each call, so values saved by setNXNetInfo are
        // seen at once, and a ticket set on one instance does not carry over to the next.
        NPNXNetInfo nxNetInfo = new NPNXNetInfo();

        nxNetInfo.setProductId(getPref().getString(CODE_PREF_KEY_PRODUCT_ID, ""));
        nxNetInfo.setSecretKey(getPref().getString(CODE_PREF_KEY_SECRET_KEY, ""));
        nxNetInfo.setRedirectUri(getPref().getString(CODE_PREF_KEY_REDIRECT_URI, ""));

        return nxNetInfo;
    }

    /**
     * Translates a service error number into an NXToyErrorCode value. Several numbers share a
     * target: 5 and 6 give the missing-parameter code, 22 and 25 the invalid-client code, 3 and 52
     * invalid access, and 993 and 999 server error. Any number not listed is returned unchanged,
     * so 1600 stays 1600.
     */
    public static int getNXNetErrorCode(int errorcode) {
        int resultCode;

        switch (errorcode) {
            case 0 :
                // Zero maps to the auth-fail code; the callers in this class pass only results
                // they have already judged to be failures.
                resultCode = NXToyErrorCode.NXNET_AUTH_FAIL.getCode();
                break;
            case 1 :
                resultCode = NXToyErrorCode.NXNET_INVALID_METHOD.getCode();
                break;
            case 2 :
                resultCode = NXToyErrorCode.NXNET_INVALID_ENDPOINT.getCode();
                break;
            case 3 :
                resultCode = NXToyErrorCode.NXNET_INVALID_ACCESS.getCode();
                break;
            case 4 :
                resultCode = NXToyErrorCode.NXNET_INVALID_JSON_FORMAT.getCode();
                break;
            case 5 :
            case 6 :
                resultCode = NXToyErrorCode.NXNET_INVALID_OR_MISSING_PARAMETER.getCode();
                break;
            case 7 :
                resultCode = NXToyErrorCode.NXNET_INVALID_ACCESS_IP.getCode();
                break;
            case 21 :
                resultCode = NXToyErrorCode.NXNET_INVALID_USER_ID.getCode();
                break;
            case 22 :
                resultCode = NXToyErrorCode.NXNET_INVALID_CLIENTID_OR_SECRET_KEY.getCode();
                break;
            case 25 :
                resultCode = NXToyErrorCode.NXNET_INVALID_CLIENTID_OR_SECRET_KEY.getCode();
                break;
            case 27 :
                resultCode = NXToyErrorCode.NXNET_INVALID_REQUEST_HEADER.getCode();
                break;
            case 51 :
                resultCode = NXToyErrorCode.NXNET_TOKEN_REQUIRED.getCode();
                break;
            case 52 :
                resultCode = NXToyErrorCode.NXNET_INVALID_ACCESS.getCode();
                break;
            case 53 :
                resultCode = NXToyErrorCode.NXNET_SCOPE_RESTRICTION.getCode();
                break;
            case 54 :
                resultCode = NXToyErrorCode.NXNET_ACCESS_LEVEL_RESTRICTION.getCode();
                break;
            case 55 :
                resultCode = NXToyErrorCode.NXNET_INVALID_TICKET.getCode();
                break;
            case 993 :
                resultCode = NXToyErrorCode.NXNET_SERVER_OR_SYSTEM_ERROR.getCode();
                break;
            case 999 :
                resultCode = NXToyErrorCode.NXNET_SERVER_OR_SYSTEM_ERROR.getCode();
                break;
            case 1501 :
                resultCode = NXToyErrorCode.NXNET_EMAIL_VERIFICATION_REQUIRED.getCode();
                break;
            case 1550 :
                resultCode = NXToyErrorCode.NXNET_EXPIRE_ACCESS_TOKEN.getCode();
                break;
            case 1570 :
                resultCode = NXToyErrorCode.NXNET_ALREADY_LOGGED_IN_DIFFERENT_IP.getCode();
                break;
            case 1599 :
                resultCode = NXToyErrorCode.NXNET_UNKNOWN.getCode();
                break;
            default:
                resultCode = errorcode;
        }
        return resultCode;
    }
}
