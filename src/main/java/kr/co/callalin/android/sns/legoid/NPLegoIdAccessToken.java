package kr.co.callalin.android.sns.legoid;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.legoid.request.NPLegoIdReqeustManager;
import com.callalin.core.log.NXLog;
import kr.co.callalin.mdev.network.NXHttpURLRequest;
import kr.co.callalin.mdev.network.NXHttpURLRequestDelegate;
import kr.co.callalin.mdev.network.NXHttpURLRequestResult;
import com.callalin.core.util.NXStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton caching the partner access token in memory, initially loaded from preferences; it is
 * cleared when the request manager reports a logout.
 */
public class NPLegoIdAccessToken {
    private static final String PREF_KEY_ACCESS_TOKEN = "legoId_pref_key_accessToken";
    private static final String LEGO_GET_ACCESSTOKEN_DOMAIN = "https://account2.alnolin.com/account/v1/partnertoken/";

    private static NPLegoIdAccessToken instance = null;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private String accessToken;

    /**
     * The preferences only matter on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    static NPLegoIdAccessToken getInstance(SharedPreferences pref){
        if(instance == null){
            synchronized(NPLegoIdAccessToken.class){
                if(instance == null)
                    instance = new NPLegoIdAccessToken(pref);
            }
        }

        return instance;
    }

    /**
     * If this runs before the preference overload, the instance has no preferences: nothing is
     * loaded and clearing does not persist.
     */
    public static NPLegoIdAccessToken getInstance(){
        return getInstance(null);
    }

    private NPLegoIdAccessToken(SharedPreferences pref){
        if(pref != null){
            this.pref = pref;
            this.editor = this.pref.edit();
            accessToken = this.pref.getString(PREF_KEY_ACCESS_TOKEN, "");
        }

        // Registers the logout hook once per instance, so any logout in the request manager drops
        // the cached token.
        NPLegoIdReqeustManager.getInstance().setLegoIdLogoutListener(new NPLegoIdReqeustManager.LegoIdLogoutListener() {
            @Override
            public void onLogout() {
                NPLegoIdAccessToken.this.clearAccessToken();
            }
        });

    }

    String getAccessToken(){
        return accessToken;
    }

    public void requestAccessToken(final String experience, final NPAuthListener listener){
        if(listener == null)
            return;

        // A cached token is returned immediately without checking whether it is still valid.
        if(NXStringUtil.isNotNull(accessToken)){
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ACCESSTOKEN", accessToken);
            listener.onResult(0, "success", bundle);
            return;
        }

        NPLegoIdReqeustManager.getInstance().requestCookie(new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorMessage, Bundle data) {
                if(errorCode != 0){
                    listener.onResult(errorCode, errorMessage, data);
                    return;
                }

                final String cookies = data.getString("key_legoId_cookies");
                requestAccessTokenToLego(cookies, experience, new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, String errorMessage, Bundle data) {
                        if(errorCode == 0)
                            accessToken = data.getString("KEY_ACCESSTOKEN");

                        listener.onResult(errorCode, errorMessage, data);
                    }
                });
            }
        });

    }

    private void requestAccessTokenToLego(String cookie, String experience, final NPAuthListener listener){
        // Example: experience "abc" gives the partnertoken URL ending in "abc.json".
        String reqUrl = LEGO_GET_ACCESSTOKEN_DOMAIN + experience + ".json";

        final NXHttpURLRequest request = new NXHttpURLRequest("GET", new NXHttpURLRequestDelegate() {
            @Override
            public void onComplete(NXHttpURLRequestResult result) {
                try {
                    // Only a non-error result with HTTP 200 is parsed; anything else reports 90908
                    // with the request's error message.
                    if(result.bErr == false && result.httpStatus == 200){
                        String resultStr = new String(result.bytes, "UTF-8");
                        JSONObject jsonObj = new JSONObject(resultStr);
                        String accessToken = jsonObj.getString("Token");

                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_ACCESSTOKEN", accessToken);

                        if (listener != null)
                            listener.onResult(0, "success", bundle);
                    }else{
                        if (listener != null)
                            listener.onResult(NPLegoId.CODE_LEGOID_GET_ACCESS_TOKEN_FAILED, result.errmsg, null);
                    }
                } catch (JSONException e) {
                    NXLog.error("json parsing exceptoin : " + e.toString());
                    e.printStackTrace();

                    if (listener != null)
                        listener.onResult(NPLegoId.CODE_LEGOID_GET_USERINFO_FAILED, e.toString(), null);
                } catch (UnsupportedEncodingException e) {
                    NXLog.error("unsupportedEncodingException , :" + e.toString());
                    e.printStackTrace();

                    if (listener != null)
                        listener.onResult(NPLegoId.CODE_LEGOID_GET_USERINFO_FAILED, e.toString(), null);
                }
            }

            @Override
            public void onDataReceive(byte[] bytes, int totalSize, int currentSize) {

            }

            @Override
            public void onError(Exception e) {
                NXLog.error("onError, onError : " + e.getMessage() );

                if (listener != null)
                    listener.onResult(NPLegoId.CODE_LEGOID_GET_ACCESS_TOKEN_FAILED, e.getMessage(), null);
            }
        }, reqUrl, -10);

        // The cookie string from the request manager authenticates the token request.
        request.setHeader("Cookie", cookie);

        // The request runs on a new thread, so the listener is called from that background thread,
        // not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                request.exec();
            }
        }).start();
    }

    /**
     * Clears both memory and the stored value; storage is only touched when preferences were
     * supplied.
     */
    private void clearAccessToken(){
        accessToken = null;
        if(editor != null)
            editor.putString(PREF_KEY_ACCESS_TOKEN, "").commit();
    }
}
