/*
 * Implements the sign-in provider contract with an OAuth2 token flow. The constructor reads the
 * client ID from the app's manifest meta-data and opens a token store for it. login shows a web
 * dialog on the authorize URL. A redirect URI that reaches the static login handler is parsed by
 * handleUrlScheme, which rebuilds the token store from the URI and reports the token in a Bundle.
 * getUserInfo repeats the authorize request in the background with the web view's cookies, to get
 * a token without a dialog. The token, connection and logout calls read or clear the same store,
 * and friend lists are not supported.
 */
package kr.co.callalin.android.sns.daum;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXStringUtil;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

import net.daum.mf.oauth.MobileOAuthLibrary;
import net.daum.mf.oauth.impl.AccessTokenStore;
import net.daum.mf.oauth.impl.OAuthUtils;

public class NPDaum extends NPAuthPlugin {
	public static final int REQ_DAUM_CODE = 38951;
	/**
	 * Provider-specific result codes in the 907xx range, alongside the shared 902xx codes of the
	 * base class.
	 */
	public static final int CODE_DAUM_INVALID_AUTH_REQUEST = 90701;
	public static final int CODE_DAUM_TOKEN_EXPIRED = 90702;
	public static final int CODE_DAUM_GET_TOKEN_FAILED = 90703;
	public static final int CODE_DAUM_NOT_CONNECTED = 90704;
	public static final int CODE_DAUM_UNAUTH_CLIENT = 90705;
	public static final int CODE_DAUM_ACCESS_DENIED = 90706;
	public static final int CODE_DAUM_UNSUPPORTED_RESPONSE_TYPE = 90707;
	public static final int CODE_DAUM_INVALID_SCOPE = 90708;	
	public static final int CODE_DAUM_UNKNOWN = 90709;
	public static final int CODE_DAUM_NETWORK_FAIL = 90710;	
		
	private AccessTokenStore accessTokenStore;
	private NPAuthListener mLoginListener;
	private String clientID;
	/**
	 * Static, so a single handler is shared by all instances; only the first makeOAuthLoginHandler
	 * call creates it.
	 */
	public static NPDaumOAuthLoginHandler mDaumOAuthLoginHandler;
	public static String SERVICE_NAME = "daum";
	
	public NPDaum(Context applicationContext) throws Exception {
		super(applicationContext);
		
		try{
			// Reads the client ID from the application's meta-data entry DAUM_OAUTH_CLIENT_ID; a
			// missing package is turned into a generic Exception.
			ApplicationInfo info = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
		    Bundle bundle = info.metaData;		    
		    clientID = bundle.getString("DAUM_OAUTH_CLIENT_ID");
		}
		catch(PackageManager.NameNotFoundException nameNotfoundException){
			nameNotfoundException.printStackTrace();
			throw new Exception("Daum clientID CHECK!");
		}
		
		// A client ID that NXStringUtil judges null also fails construction, so a constructed
		// instance has passed this check.
		if(NXStringUtil.isNull(clientID)) {
			throw new Exception("Daum clientID CHECK!");
		}
		
		init(applicationContext);		
		// Creates the cookie sync singleton before any web dialog or cookie lookup runs.
		CookieSyncManager.createInstance(applicationContext);
	}

	private void init(Context applicationContext) {
		makeOAuthLoginHandler();		
		// This store is opened for the client ID only; handleUrlScheme replaces it after a login
		// callback.
		accessTokenStore = new AccessTokenStore(applicationContext, clientID);		
	}
	
	private void makeOAuthLoginHandler() {
		if (mDaumOAuthLoginHandler == null) {
			mDaumOAuthLoginHandler = new NPDaumOAuthLoginHandler() {

				@Override
				public void run(int success, Uri data) {
					// Success 1, or any non-null URI, goes to handleUrlScheme; a null URI with -2
					// becomes a token-expired result, and other null-URI cases report nothing.
					if (success == 1) {
						handleUrlScheme(data, mLoginListener);
					}else {						
						if(data != null){							
							handleUrlScheme(data, mLoginListener);
						}
						else if(success == -2){
							if(mLoginListener != null)							
								mLoginListener.onResult(CODE_DAUM_TOKEN_EXPIRED, "daum token expired", null);
						}				
					} 
				}
			};
		}
	}	
	
	/**
	 * Access Token 파싱
	 * @param data
	 * @param listener
	 */
	public void handleUrlScheme(Uri data, NPAuthListener listener) {

		if (OAuthUtils.isAuthrizationCallbackUrl(data.getScheme(), clientID, null)) {
			String urlStr = data.toString().replace("#", "?");
			Uri uri = Uri.parse(urlStr);
			String error = uri.getQueryParameter("error");
			// These five error strings map to their own codes; any other error value is reported as
			// unknown.
			if (error != null) {
				if (error.equals("invalid_request")) {
					listener.onResult(CODE_DAUM_INVALID_AUTH_REQUEST, "", null);
				} else if (error.equals("unauthorized_client")) {
					listener.onResult(CODE_DAUM_UNAUTH_CLIENT, "", null);
				} else if (error.equals("access_denied")) {
					listener.onResult(CODE_DAUM_ACCESS_DENIED, "", null);
				} else if (error.equals("unsupported_response_type")) {
					listener.onResult(CODE_DAUM_UNSUPPORTED_RESPONSE_TYPE, "", null);
				} else if (error.equals("invalid_scope")) {
					listener.onResult(CODE_DAUM_INVALID_SCOPE, "", null);
				} else {
					listener.onResult(CODE_DAUM_UNKNOWN, error, null);
				}								
			} else {				 
				// Replaces the store with one built from the parsed URI, so later getAccessToken,
				// isConnect and isConnected calls read from this new store.
				accessTokenStore = new AccessTokenStore(applicationContext, clientID, uri);
				
				Bundle bundle = new Bundle();
				// KEY_ID holds a fixed marker string, not a user ID.
				bundle.putString(KEY_ID, "DAUM_CHANNEL_LOGIN");
				bundle.putString(KEY_ACCESSTOKEN, accessTokenStore.getAccessToken());
				
				listener.onResult(0, "", bundle);				
			}
		} else {
			// Reached when the URI is not this client's callback URL; getUserInfo turns this exact
			// message into a token-expired result.
			listener.onResult(CODE_DAUM_INVALID_AUTH_REQUEST, "AuthrizationCallbackUrl invalid", null);
		}
	}
		
	@Override
	public void login(Activity activity, NPAuthListener listener) {
		// Kept so the static login handler can report to this listener.
		mLoginListener = listener;
		String loginUrl = "";		
		try {
			String callbackUrl = OAuthUtils.getAuthrizationCallbackUrl(clientID, null);			
			// The callback URL is URL-encoded because it is sent as a query value;
			// response_type=token asks for the token directly in the redirect.
			loginUrl = String.format("https://apis.daum.net/oauth2/authorize?response_type=token&client_id=%s&redirect_uri=%s", clientID, URLEncoder.encode(callbackUrl, "utf-8"));			
		} catch (UnsupportedEncodingException e) {			
			listener.onResult(CODE_DAUM_INVALID_AUTH_REQUEST, "invaild auth request", null);
			return;
		}
		NPDaumLoginWebDialog loginDialog = NPDaumLoginWebDialog.newInstance(activity, loginUrl, clientID);
		loginDialog.setResultListener(listener);
		loginDialog.showDialog(activity, "NPDaumLoginWebDialog");
	}	

	@Override
	public void logout(Context applicationContext, NPAuthListener listener) {
		
		// With no store there is nothing to clear, but the listener is still told the logout
		// succeeded.
		if (accessTokenStore != null) {
			accessTokenStore.removeToken(applicationContext);
			MobileOAuthLibrary.getInstance().expireAuthorization();
		}

		if (listener != null)
			listener.onResult(0, null, null);
	}

	@Override
	public void getUserInfo(Context applicationContext, final NPAuthListener listener) {  
    try {
      String authUrl = OAuthUtils.getAuthrizationCallbackUrl(clientID, null);
      final String loginUrl = String.format(
          "https://apis.daum.net/oauth2/authorize?response_type=token&client_id=%s&redirect_uri=%s",
          clientID, URLEncoder.encode(authUrl, "utf-8"));

      // The web login's cookies are read on the calling thread and sent with the request, so an
      // existing session can let the authorize URL redirect back with a new token.
      final String cookie = CookieManager.getInstance().getCookie(".daum.net");
      // The request runs on a new thread, so the listener is called from that thread and not from
      // the caller's.
      Thread thread = new Thread(new Runnable() {

        @Override
        public void run() {
          try {
            URL url = new URL(loginUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 30-second connect and read timeouts; a timeout is caught below and reported as
            // CODE_DAUM_UNKNOWN with the exception message.
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Cookie", cookie);
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
              // getURL gives the URL the connection ended on, which is where the token is read
              // from.
              String resultUrl = conn.getURL().toString();
              // the full URL carries the access token, so only the host is logged
              NXLog.debug("resultUrl host:" + conn.getURL().getHost());
              // Landing on the login host means the cookies no longer sign the user in.
              if(resultUrl.startsWith("https://logins.daum.net")){
                listener.onResult(CODE_DAUM_TOKEN_EXPIRED, "daum token expired", null);
              } else {
                String[] redirectUrls = {"redirect_uri="};
                String[] tmp = resultUrl.split(redirectUrls[0]);
                handleUrlScheme(Uri.parse(tmp[1].replace("#", "?")), new NPAuthListener() {
                  
                  @Override
                  public void onResult(int resultCode, String resultMessage, Bundle bundle) {
                    // A callback URL mismatch here means no token came back, so it is reported as
                    // an expired token.
                    if (resultCode == CODE_DAUM_INVALID_AUTH_REQUEST && resultMessage.contains("AuthrizationCallbackUrl invalid")) {
                      listener.onResult(CODE_DAUM_TOKEN_EXPIRED, resultMessage, null);
                    } else {
                      listener.onResult(resultCode, resultMessage, bundle);
                    }
                    
                  }
                });
              }

            } else {
              // Any status other than 200 is reported as a network failure.
              listener.onResult(CODE_DAUM_NETWORK_FAIL, "Request failed. Please check your network settings", null);
            }
          } catch (Exception e) {
            listener.onResult(CODE_DAUM_UNKNOWN, e.getMessage(), null);
          }
        }
      });
      thread.start();
    } catch (UnsupportedEncodingException e) {
      listener.onResult(CODE_DAUM_INVALID_AUTH_REQUEST, "invaild auth request", null);
    }
  }

	@Override
	public void getFriends(Context applicationContext, boolean hasNext, NPAuthFriendsListener listener) {
		// Friend lists are not supported, so the listener is answered at once with
		// CODE_NOT_SUPPORT.
		listener.onResult(CODE_NOT_SUPPORT, null, false, null); 
	}

	@Override
	public void getAccessToken(Context applicationContext, NPAuthListener listener) {
		String accessToken = "";
		if (accessTokenStore != null) {
			accessToken = accessTokenStore.getAccessToken();
		}

		if (NXStringUtil.isNotNull(accessToken)) {
			Bundle bundle = new Bundle();
			// The token is returned with a Bearer prefix, in the form an Authorization header
			// takes.
			bundle.putString(KEY_ACCESSTOKEN, "Bearer " + accessToken);
			listener.onResult(0, null, bundle);
		} else {
			listener.onResult(CODE_DAUM_GET_TOKEN_FAILED, null, null);
		}
	}

	@Override
	public void isConnect(Context applicationContext, NPAuthListener listener) {
		String accessToken = "";
		if (accessTokenStore != null) {
			accessToken = accessTokenStore.getAccessToken();
		}

		// Only a null token from the store counts as not connected.
		if (accessToken == null)
			listener.onResult(CODE_DAUM_NOT_CONNECTED, null, null);
		else
			listener.onResult(0, null, null);

	}

	@Override
	public boolean isConnected() {
		String accessToken = "";
		if (accessTokenStore != null) {
			accessToken = accessTokenStore.getAccessToken();
		}

		return accessToken != null ? true : false;
	}

	@Override
	public String getServiceName() {		
		return SERVICE_NAME;
	}	
	
}
