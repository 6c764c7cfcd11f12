/*
 * Sends requests through one Volley queue, either blocking for the reply or reporting it to a
 * listener, and turns outcomes into result objects of each request's own result class. initialize
 * must run first: it builds the queue, prepares the preference controller and the shared crypto
 * key, and can point the three request families at a local server. Bolt replies are decrypted with
 * the request's key or the session's npsn and then parsed; an expired-token code in the body
 * triggers a token request, a session update and a resend of the original request. Volley failures
 * are sorted by cause and HTTP status into error codes, with texts localized for the preference
 * locale. On most paths clearMessageBody empties the request body once a final result is built,
 * and the token-refresh paths leave it in place so the resend carries the same body.
 */
package com.callalin.core.requestpostman;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyServerURL;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.request.NXToyByteArrayRequest;
import com.callalin.core.requestpostman.request.NXToyCreateNPTokenRequest;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXNetworkUtil;
import com.callalin.core.util.NXToyApplicationInfoUtil;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Both post methods share one queue, one timeout and one retry schedule; getInstance hands out the
 * instance kept by the holder class at the end.
 */
public class NXToyRequestPostman {

    /**
     * 30 000 ms; used both as the initial per-attempt timeout of the Volley retry policy and as
     * the only bound on how long postSyncRequest waits on its future.
     */
    private final int TIME_OUT_MILLISECONDS = 1000 * 30;

    /**
     * Created only in initialize; both post methods add to it, so posting before initialize fails
     * with a NullPointerException at requestQueue.add.
     */
    private RequestQueue requestQueue;


    /**
     * Returns the object held by SingleTone; that holder class is initialized on the first call,
     * so the object is created lazily and only once.
     */
    public static NXToyRequestPostman getInstance() {
        return SingleTone.instance;
    }

    public NXToyRequestPostman() {
    }

    /**
     * Must run before any post. Builds the Volley queue from the context, initializes the
     * preference controller that later supplies the locale for error texts, and hands the common
     * key from the application info to NXCrypto before any reply is decrypted.
     */
    public void initialize(Context context) {
        this.requestQueue = Volley.newRequestQueue(context);
        NXToyCommonPreferenceController.getInstance().initialize(context);

        NXToyApplicationInfoUtil appInfoUtil = new NXToyApplicationInfoUtil();
        NXCrypto.setCommonKey(appInfoUtil.getCommonKey(context));
        // The setting that points every host at a server on this machine.
        String localServerURL = appInfoUtil.getLocalServer(context);
        // Only a non-null setting changes anything; NXToyServerURL and the static base URLs of the
        // Bolt, Push and Store request classes are then all overwritten with the same value.
        if (localServerURL != null) {
            NXToyServerURL.setLocalServerURL(localServerURL);
            NXToyBoltRequest.LOCAL_URL_WITHOUT_PATH = localServerURL;
            NXToyPushRequest.LOCAL_URL_WITHOUT_PATH = localServerURL;
            NXToyStoreRequest.LOCAL_URL_WITHOUT_PATH = localServerURL;
        }
    }

    /**
     * Blocks the calling thread until the reply arrives, fails, or 30 s pass, and returns the
     * result instead of calling back. The default Volley queue delivers responses on the main
     * thread, so this must be called from a background thread or the wait can only end by timeout.
     */
    public NXToyResult postSyncRequest(NXToyRequest request) {

        NXToyResult result = null;
        byte[] byteResponse = null;

        // The future serves as both success and error listener, so get() either yields the body
        // bytes or throws an ExecutionException wrapping the VolleyError.
        RequestFuture<byte[]> requestFuture = RequestFuture.newFuture();

        // Headers and body are read from the request only when Volley sends it, so a
        // setRequestHeader call made before a resend reaches the new network request.
        NXToyByteArrayRequest byteArrayRequest = new NXToyByteArrayRequest(request.getMethod().getValue(), request.getHttpURL(), requestFuture, requestFuture) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerInfo = request.getMessageHeader();

                NXLog.debug("Set request header : \n" + headerInfo.toString());

                return headerInfo;
            }

            @Override
            public byte[] getBody() {

                byte[] postData = request.getMessageBody();

                return postData;
            }
        };

        // Up to 3 retries with backoff multiplier 1: Volley's DefaultRetryPolicy adds timeout
        // times multiplier after each failed attempt, so the four attempts get 30, 60, 120 and 240
        // s.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(TIME_OUT_MILLISECONDS, 3, 1f);
        byteArrayRequest.setRetryPolicy(retryPolicy);

        requestQueue.add(byteArrayRequest);

        try {
            // Only this 30 s bound limits the caller's wait; the retry schedule above runs inside
            // Volley and does not extend it, so a TimeoutException can arrive while Volley is
            // still retrying.
            byteResponse = requestFuture.get(TIME_OUT_MILLISECONDS, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            // A VolleyError gets the same mapping as in postRequest; any other cause is reported
            // as NETWORK_CONNECTION_LOST with the exception message in the detail text.
            if (e.getCause() instanceof VolleyError) {
                VolleyError error = (VolleyError) e.getCause();
                result = convertVolleyErrorToToyResult(error, request);

                clearMessageBody(request);

                return result;
            } else {
                NXLog.error("Catch exception. message is " + e.getMessage());
                result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), "Fail to post request.", NXToyRequestPostman.class.getSimpleName() + " fail to post " + request.getClass().getSimpleName() + " message is " + e.getMessage(), request.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);

                clearMessageBody(request);

                return result;
            }
        } catch (InterruptedException e) {
            // An interrupted wait maps to NETWORK_CONNECTION_LOST, the same code as an unexpected
            // execution failure above.
            NXLog.error("Catch interrupt signal exception, but not receive response, message : " + e.getMessage());
            result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), "Catch interrupt signal exception, but not receive response.", request.getClass().getSimpleName() + " catch interrupt signal exception, but not receive response. fail to post " + request.getClass().getSimpleName() + " message is " + e.getMessage(), request.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);

            clearMessageBody(request);

            return result;
        } catch (TimeoutException e) {
            // The future's own bound expired; this maps to NETWORK_TIMEOUT, the same code a Volley
            // TimeoutError gets in convertVolleyErrorToToyResult.
            NXLog.error("Catch Network time out, Please check your network environment. ");
            result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_TIMEOUT.getCode(), "Network time out.", NXToyRequestPostman.class.getSimpleName() + " catch Network time out exception, Please check your network environment. : " + e, request.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);

            return result;
        }

        // Success path, chosen by request family: Bolt replies are encrypted, while Push and Store
        // replies are parsed as text directly. Any other request type leaves result null, and null
        // is what is returned.
        if (request instanceof NXToyBoltRequest) {

            String decryptedResponse = "";
            try {
                NXToyBoltRequest bolt = (NXToyBoltRequest) request;

                long decryptKey = ((NXToyBoltRequest) request).getCryptoKey();
                if (decryptKey < 1) {
                    //request에 암호화 키가 없으면 세션의 npsn으로 복호화한다.
                    decryptKey = NXToySessionManager.getInstance().getSession().getNpsn();
                }

                // Any exception here, from the key lookup or from decryption, maps to PARSE_ERR1
                // before any parsing; postRequest uses PARSE_ERR5 for the same failure.
                decryptedResponse = decryptResponse(byteResponse, bolt.getDecryptType(), decryptKey);
                NXLog.debug("Decrypt response : \n " + decryptedResponse);
            } catch (Exception e) {
                e.printStackTrace();
                NXLog.error("Catch exception. during decryption. message : " + e.getMessage());
                result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), "Response decrypt fail.", NXToyRequestPostman.class.getSimpleName() + " fail to decrypt, message is " + e.getMessage(), request.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);

                clearMessageBody(request);

                return result;
            }

            // An empty decrypted string becomes a SUCCESS result rather than a parse error; see
            // convertSuccessResponseToToyResult.
            result = convertSuccessResponseToToyResult(decryptedResponse, request.getResultClass());
            // The trigger is an error code inside the parsed body, not an HTTP status. The token
            // request goes through this same method; on success the session stores the new token,
            // the Bolt request's headers are rebuilt from the session, and the original request is
            // posted again by recursion. Its body has not been cleared yet, so the resend carries
            // it unchanged.
            if (result.errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {
                NXToyCreateNPTokenRequest toyCreateTokenRequest = new NXToyCreateNPTokenRequest();
                // Each nested call has its own 30 s bound, so the caller's total wait grows with
                // each refresh and resend.
                NXToyResult createTokenResponse = postSyncRequest(toyCreateTokenRequest);
                if (createTokenResponse.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // The cast relies on a successful token request yielding an
                    // NXToyCreateTokenResult as its result object.
                    NXToyCreateTokenResult createTokenResult = (NXToyCreateTokenResult) createTokenResponse;
                    String refreshToken = createTokenResult.result.npToken;
                    NXLog.debug("Refresh token success.");

                    NXToySessionManager sessionManager = NXToySessionManager.getInstance();
                    sessionManager.getSession().setNPToken(refreshToken);
                    sessionManager.saveSession();

                    //갱신 된 Request Header 세팅 후 재 전송.
                    NXToyBoltRequest boltRequest = (NXToyBoltRequest) request;
                    boltRequest.setRequestHeader(sessionManager.getSession());

                    // The resend's result, success or error, is returned as it is; that inner call
                    // already cleared the body.
                    result = postSyncRequest(request);
                    return result;
                } else {
                    // A failed refresh drops the token request's own error and reports
                    // INVALID_NETWORK using the original request's result class.
                    NXLog.error("Refresh token fail.");
                    result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_NETWORK.getCode(), "Token refresh fail.", "Token refresh fail.", request.getResultClass());
                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);

                    clearMessageBody(request);

                    return result;
                }
            }
        } else if (request instanceof NXToyPushRequest) {
            // new String decodes with the platform default charset, which on Android is UTF-8.
            String strResponse = new String(byteResponse);
            result = convertSuccessResponseToToyResult(strResponse, request.getResultClass());

        } else if (request instanceof NXToyStoreRequest) {
            String strResponse = new String(byteResponse);
            result = convertSuccessResponseToToyResult(strResponse, request.getResultClass());
        }

        clearMessageBody(request);

        return result;
    }

    /**
     * Asynchronous counterpart of postSyncRequest: returns as soon as the request is queued, and
     * the listener, which may be null, later receives the final result on Volley's delivery
     * thread.
     */
    public void postRequest(final NXToyRequest request, final NXToyRequestListener completionCallback) {

        // Transport and HTTP errors go through the shared mapping, so both post methods report
        // them with the same codes.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NXToyResult result = convertVolleyErrorToToyResult(error, request);

                clearMessageBody(request);

                if (completionCallback != null) {
                    completionCallback.onComplete(result);
                }
            }
        };

        Response.Listener<byte[]> reponseListener = new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {

                NXToyResult result;
                // Only Bolt replies are decrypted; every other request type, not just Push and
                // Store, is parsed as plain text, whereas the sync path handles only the three
                // known families.
                if (request instanceof NXToyBoltRequest) {

                    NXToyBoltRequest bolt = (NXToyBoltRequest) request;

                    String decryptedResponse = "";
                    try {
                        long decryptKey = ((NXToyBoltRequest) request).getCryptoKey();
                        if (decryptKey < 1) {
                            //request에 암호화 키가 없으면 세션의 npsn으로 복호화한다.
                            decryptKey = NXToySessionManager.getInstance().getSession().getNpsn();
                        }
                        decryptedResponse = decryptResponse(response, bolt.getDecryptType(), decryptKey);
                        NXLog.debug("Decrypt result : \n " + decryptedResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                        NXLog.debug("Decrypt fail, and catch exception. message is : " + e.getMessage());
                        // PARSE_ERR5 here, not the PARSE_ERR1 of postSyncRequest, so callers of
                        // the two methods see different codes for the same decryption failure.
                        NXToyResult decryptFailResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR5.getCode(), " fail to decrypt.", NXToyRequestPostman.class.getSimpleName() + " decrypt fail, and catch exception. message is : " + e.getMessage(), bolt.getResultClass());
                        NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), decryptFailResult);

                        clearMessageBody(request);

                        if (completionCallback != null) {
                            completionCallback.onComplete(decryptFailResult);
                        }

                        return;
                    }

                    result = convertSuccessResponseToToyResult(decryptedResponse, bolt.getResultClass());
                    // Same refresh rule as the sync path, chained through callbacks: the token
                    // request is queued, and its listener either resends the original request with
                    // the same completion callback or delivers the failure. Returning without
                    // clearing keeps the body for that resend.
                    if (result.errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {
                        NXLog.debug("Refresh token due to token expired.");
                        NXToyCreateNPTokenRequest toyCreateTokenRequest = new NXToyCreateNPTokenRequest();

                        postRequest(toyCreateTokenRequest, new NXToyRequestListener() {
                            @Override
                            public void onComplete(NXToyResult result) {
                                // An error from the token request also reaches this listener
                                // through its error path, so a network failure during refresh ends
                                // in the INVALID_NETWORK branch below.
                                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                    NXToyCreateTokenResult createTokenResult = (NXToyCreateTokenResult) result;
                                    String refreshToken = createTokenResult.result.npToken;
                                    NXLog.debug("Refresh token success.");

                                    NXToySessionManager sessionManager = NXToySessionManager.getInstance();
                                    sessionManager.getSession().setNPToken(refreshToken);
                                    sessionManager.saveSession();

                                    //갱신 된 Request Header 세팅 후 재 전송.
                                    NXToyBoltRequest boltRequest = (NXToyBoltRequest) request;
                                    boltRequest.setRequestHeader(sessionManager.getSession());

                                    // The resend reuses completionCallback, so the caller hears
                                    // only the resend's outcome and never the expired-token reply.
                                    postRequest(request, completionCallback);
                                } else {
                                    NXLog.error("Fail to refresh token.");
                                    NXToyResult failResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_NETWORK.getCode(), "Token refresh fail.", "Token refresh fail.", request.getResultClass());
                                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), failResult);

                                    clearMessageBody(request);

                                    if (completionCallback != null) {
                                        completionCallback.onComplete(failResult);
                                    }
                                }
                            }
                        });

                        return;
                    }
                } else {
                    String strResponse = new String(response);
                    result = convertSuccessResponseToToyResult(strResponse, request.getResultClass());
                }

                NXLog.debug("Post " + request.getClass().getSimpleName() + " and receive success result : \n" + result);

                clearMessageBody(request);

                if (completionCallback != null) {
                    completionCallback.onComplete(result);
                }

            }
        };

        // Same lazy header and body wiring as in postSyncRequest, with the two listeners above in
        // place of a future.
        NXToyByteArrayRequest byteArrayRequest = new NXToyByteArrayRequest(request.getMethod().getValue(), request.getHttpURL(), reponseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headerInfo = request.getMessageHeader();

                NXLog.debug("Request header : \n" + headerInfo.toString());

                return headerInfo;
            }

            @Override
            public byte[] getBody() {

                byte[] postData = request.getMessageBody();

                return postData;
            }
        };

        // Same schedule as the sync path; no outer wait applies here, so a slow server can use all
        // four attempts, up to 450 s, before the error listener runs.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(TIME_OUT_MILLISECONDS, 3, 1f);
        byteArrayRequest.setRetryPolicy(retryPolicy);

        requestQueue.add(byteArrayRequest);
    }

    /**
     * Parses a success body into resultClass. A null class gives PARSE_ERR3; a null or empty body
     * gives a SUCCESS result built by makeErrorResult instead of parsing; a body NXJsonUtil cannot
     * convert gives PARSE_ERR1 with the raw body as its second text. Example: an empty Push reply
     * yields errorCode SUCCESS with both texts "Success".
     */
    private NXToyResult convertSuccessResponseToToyResult(String successString, Class<? extends NXToyResult> resultClass) {

        NXToyResult result;

        if (resultClass == null) {
            result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR3.getCode(), NXToyRequestPostman.class.getSimpleName() + " fail to convert result. ResultClass is null, parsing fail", "Response parsing fail", resultClass);
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            return result;
        }

        if (successString == null || successString.length() == 0) {
            result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.SUCCESS.getCode(), "Success", "Success", resultClass);
        } else {

            try {
                result = NXJsonUtil.fromObject(successString, resultClass);
            } catch (Exception e) {
                if (successString != null && successString.length() > 0) {
                    result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), NXToyRequestPostman.class.getSimpleName() + " fail to convert result. Can not convert response to result class", successString, resultClass);
                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
                } else {
                    result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR2.getCode(), NXToyRequestPostman.class.getSimpleName() + " fail to convert result. Response parsing fail", "Response parsing fail", resultClass);
                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
                }
            }
        }

        return result;
    }

    /**
     * Maps a VolleyError to a result of the request's result class. Checks run in a fixed order
     * and the first match decides: unknown-host cause, connection failure, timeout, server error
     * by HTTP status, parse error, then a catch-all UNKNOWN_ERROR. A null error or request also
     * gives UNKNOWN_ERROR.
     */
    private NXToyResult convertVolleyErrorToToyResult(VolleyError error, NXToyRequest request) {

        NXToyResult result = null;

        if (error != null && request != null) {
            // Tested before NoConnectionError, so a connection error whose cause is an unresolved
            // host maps to NETWORK_UNAVAILABLE rather than NETWORK_CONNECTION_LOST.
            if (error.getCause() instanceof UnknownHostException) {
                UnknownHostException networkError = (UnknownHostException) error.getCause();
                NXLog.error("Catch Network unavailable exception, Please check your network environment. " + networkError.getMessage());
                result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_UNAVAILABLE.getCode(), "Network unavailable.", NXToyRequestPostman.class.getSimpleName() + " catch unknown host exception, Please check your network environment. : " + networkError.getMessage(), request.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            } else if (error.getCause() instanceof ConnectException || error instanceof NoConnectionError) {
                NXLog.error("Catch Connect exception, Please check Toy Server environment. " + error.getMessage());
                result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), "Network connection exception.", NXToyRequestPostman.class.getSimpleName() + " catch Connection exception, Please check Toy Server environment.: " + error, request.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            } else if (error instanceof TimeoutError) {
                NXLog.error("Catch Network time out, Please check your network environment. " + error.getMessage());
                result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_TIMEOUT.getCode(), "Network time out.", NXToyRequestPostman.class.getSimpleName() + " catch Network time out exception, Please check your network environment. : " + error, request.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            } else if (error instanceof ServerError) {
                if (error.networkResponse != null && error != null) {
                    String errorJsonString = new String(error.networkResponse.data);
                    JsonParser parser = new JsonParser();
                    JsonObject errJsonObj;
                    try {
                        // The body must be a JSON object: JSON null (which an empty body parses
                        // to), a primitive or an array returns PARSE_ERR1 at once, as does text
                        // that fails to parse, so errJsonObj is always assigned past this block.
                        JsonElement elem = parser.parse(errorJsonString);
                        if (elem.isJsonNull() == false && elem.isJsonObject()) {
                            errJsonObj = elem.getAsJsonObject();
                            NXLog.error("Server error, Json Error String : " + errJsonObj);
                        } else {
                            NXLog.error("Catch Server error, but Error string is null or not Json String. " + errorJsonString);
                            result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), "Error string is null or not Json String.", NXToyRequestPostman.class.getSimpleName() + "catch Server error, but string is null or not Json String. : " + errorJsonString, request.getResultClass());
                            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
                            return result;
                        }
                    } catch (JsonParseException je) {
                        NXLog.error("Catch Server error, but string is not Json String. " + errorJsonString);
                        result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), "Error string is not Json String.", NXToyRequestPostman.class.getSimpleName() + "catch Server error, but Error string is not Json String. : " + errorJsonString, request.getResultClass());
                        NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
                        return result;
                    }

                    int statusCode = error.networkResponse.statusCode;
                    // Each family names its error fields differently: Push uses
                    // errorCode/error/errorDescription, Bolt errorCode/errorText/errorDetail,
                    // Store error_code/error/error_description. Example: a Bolt 400 body
                    // {"errorCode":1,"errorText":"a","errorDetail":"b"} becomes errorCode 1 with
                    // texts "a" and "b".
                    if (statusCode >= 400 && statusCode < 500) {
                        try {
                            if (request instanceof NXToyPushRequest) {
                                result = NXNetworkUtil.makeErrorResult(errJsonObj.get("errorCode").getAsInt(), errJsonObj.get("error").getAsString(), errJsonObj.get("errorDescription").getAsString(), request.getResultClass());
                            } else if (request instanceof NXToyBoltRequest) {
                                result = NXNetworkUtil.makeErrorResult(errJsonObj.get("errorCode").getAsInt(), errJsonObj.get("errorText").getAsString(), errJsonObj.get("errorDetail").getAsString(), request.getResultClass());
                            } else if (request instanceof NXToyStoreRequest) {
                                result = NXNetworkUtil.makeErrorResult(errJsonObj.get("error_code").getAsInt(), errJsonObj.get("error").getAsString(), errJsonObj.get("error_description").getAsString(), request.getResultClass());
                            } else {
                                result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), "Unknown request type.", NXToyRequestPostman.class.getSimpleName() + " can not make error result, due to Unknown request type.", request.getResultClass());
                            }
                        } catch (RuntimeException e) {
                            // A missing field makes Gson's get return null so the chained call
                            // throws, and a value of the wrong kind throws too; both end here as
                            // PARSE_ERR1 with the raw body in the detail.
                            NXLog.error("Catch Server error, but Error string lacks expected fields. " + errorJsonString);
                            result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), "Error string lacks expected fields.", NXToyRequestPostman.class.getSimpleName() + " catch Server error, but Error string lacks expected fields. : " + errorJsonString, request.getResultClass());
                        }
                    } else if (statusCode >= 500 && statusCode < 600) {
                        // Any 5xx becomes TOYSERVER_INTERNAL_SERVER_ERROR whatever the body holds;
                        // the body was only checked to be a JSON object.
                        result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(), "Internal server error.", "Request success but toy internal server error. Please Check Toy Server environment.", request.getResultClass());
                    } else if (statusCode >= 200 && statusCode < 300) {
                        // 2xx maps to SUCCESS and 3xx to NEED_ADDITIONAL_ACTION; any status
                        // outside 200 to 599 maps to INVALID_ARGS.
                        result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.SUCCESS.getCode(), "Need to redirection.", "Request success but need to redirection. Please Check Toy's request postman.", request.getResultClass());
                    } else if (statusCode >= 300 && statusCode < 400) {
                        result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NEED_ADDITIONAL_ACTION.getCode(), "Need to additional action.", "Request success but need to additional action. Please Check Toy's request postman.", request.getResultClass());
                    } else {
                        result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_ARGS.getCode(), request.getResultClass() + "Unknown error", "Please Check toy's request postman.", request.getResultClass());
                    }
                    // Every status branch above, including the missing-field fallback, reaches
                    // this single localization step.
                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
                    NXLog.error("Convert Error response to error Result, HttpStatusCode : " + statusCode + ", Error result is : \n " + result.toString());
                } else {
                    // Without a network response there is neither status nor body to inspect, so
                    // this is reported as INVALID_ARGS.
                    NXLog.error("Catch Server error, but not returns more detail info. " + error.getMessage());
                    result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_ARGS.getCode(), "Server error, but not returns more detail info.", NXToyRequestPostman.class.getSimpleName() + "catch Server error, but not returns more detail info. : " + error.getMessage(), request.getResultClass());
                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
                }
            } else if (error instanceof ParseError) {
                NXLog.error("Fail to parsing ErrorResponse.");
                result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), "Fail to parsing ErrorResponse.", NXToyRequestPostman.class.getSimpleName() + " fail to parsing ErrorResponse. Volley's response parsingError. : " + error, request.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            } else {
                NXLog.error("Fail to convert error result. UnknownError.");
                result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), "Fail to convert errorResponse ", request.getResultClass() + " fail to convert error result. UnknownError.", request.getResultClass());
            }
        } else {
            NXLog.error("VolleyError is null or request is null");
            // request may be null on this path, so the result class passed on is null in that
            // case.
            result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), "VolleyError or request is null.", NXToyRequestPostman.class.getSimpleName() + "'s VolleyError or request is null.", request != null ? request.getResultClass() : null);
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
        }

        return result;
    }

    /**
     * Decrypts the raw reply with the given crypto type and key, then decodes the bytes with the
     * platform default charset. Exceptions from NXCrypto propagate to the caller, which maps them
     * to a parse error code.
     */
    private String decryptResponse(byte[] encryptText, NXToyCryptoType cryptoType, long npsnKey) throws Exception {

        NXLog.debug("Decrypt response, using decrypt npsn key is : " + npsnKey);

        NXCrypto nxCrypto = new NXCrypto();
        byte[] decryptText = nxCrypto.decrypt(encryptText, cryptoType, npsnKey);

        String decryptString = new String(decryptText);

        return decryptString;
    }

    /**
     * Swaps in an empty array rather than null, so the request stops holding the sent body once
     * its outcome is final; a null request is ignored.
     */
    private void clearMessageBody(NXToyRequest request) {
        if (request != null) {
            request.setMessageBody(new byte[0]);
        }
    }

    /**
     * The JVM runs this holder's static initializer once, on first access from getInstance, which
     * creates the shared instance.
     */
    private static class SingleTone {
        private static final NXToyRequestPostman instance = new NXToyRequestPostman();
    }
}
