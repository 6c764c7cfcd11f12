/*
 * Wraps the asynchronous request objects of an external identity SDK (cookies, endpoint
 * configuration, login, logout and current user). Each SDK callback becomes one
 * NPAuthListener.onResult call carrying an integer code (0 on success), a message and an optional
 * Bundle. Callers reach the methods through one lazily created shared instance. Connection
 * failures from the configurator, login, logout and current-user requests all go through
 * handleConnectionError, which maps the SDK's error kind to a code. The only mutable instance
 * state is the logout listener, which logout notifies after clearing stored cookies.
 */
package kr.co.callalin.android.sns.legoid.request;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alnolin.android.sdk.core.ConnectionErrors;
import com.alnolin.android.sdk.core.CoreSettings;
import com.alnolin.android.sdk.legoid.Cookies;
import com.alnolin.android.sdk.legoid.CurrentUser;
import com.alnolin.android.sdk.legoid.EndpointConfigurator;
import com.alnolin.android.sdk.legoid.Interfaces.ICookies;
import com.alnolin.android.sdk.legoid.Interfaces.ICurrentUser;
import com.alnolin.android.sdk.legoid.Interfaces.IEndpointConfigurator;
import com.alnolin.android.sdk.legoid.Interfaces.ILogin;
import com.alnolin.android.sdk.legoid.Interfaces.ILogout;
import com.alnolin.android.sdk.legoid.Login;
import com.alnolin.android.sdk.legoid.Logout;

import java.util.Date;

import kr.co.callalin.android.sns.NPAuthListener;
import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXDateUtil;

import org.json.JSONObject;

/**
 * Stateless apart from the registered logout listener; each public request method builds a fresh
 * SDK object, starts it, and reports through the listener passed to that call.
 */
public class NPLegoIdReqeustManager {

    /**
     * Bundle key under which requestCookie delivers the raw cookie string on success.
     */
    public static final String KEY_LEGOID_COOKIES = "key_legoId_cookies";
    /**
     * Bundle key under which login delivers the SDK's result string unchanged.
     */
    public static final String KEY_LOGIN_RESULT = "key_legoId_login_result";

    private static NPLegoIdReqeustManager instance;
    /**
     * Single slot: calling the setter again replaces the earlier listener rather than adding
     * another one.
     */
    private LegoIdLogoutListener legoIdLogoutListener;

    // 접속 종료 시간 30초
    private static final int END_POINT_CONNECTION_TIMEOUT = 30 * 1000;
    /**
     * Prefix added to every log line so this class's messages can be filtered.
     */
    private static final String TAG = "[" + NPLegoIdReqeustManager.class.getName() + "], ";
    /**
     * Output pattern for parseBirthDay, so a parsed date comes out as four-digit year, month and
     * day separated by dots.
     */
    private static final String BIRTH_DAY_DATE_FORMAT = "yyyy.MM.dd";

    /**
     * Double-checked creation: the unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static NPLegoIdReqeustManager getInstance() {
        if(instance == null){
            synchronized (NPLegoIdReqeustManager.class) {
                if(instance == null) {
                    instance =  new NPLegoIdReqeustManager();
                }
            }
        }
        return instance;
    }

    public void setLegoIdLogoutListener(LegoIdLogoutListener listener){
        this.legoIdLogoutListener = listener;
    }

    /**
     * A null listener returns before any SDK object is built, since there would be nowhere to send
     * the cookies.
     */
    public void requestCookie(final NPAuthListener listener) {

        if(listener==null){
            NXLog.info(TAG + "requestCookie listener is null!");
            return;
        }

        try {
            Cookies cookie = new Cookies(new ICookies() {
                @Override
                public void onLEGOICookiesComplete(String cookies) {
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString(KEY_LEGOID_COOKIES, cookies);
                    listener.onResult(0, "success", dataBundle);
                }

                @Override
                public void onLEGOIdCookiesNoCookieValue() {
                    NXLog.info(TAG + " onLEGOIdCookiesNoCookieValue");
                    listener.onResult(90909, "onLEGOIdCookiesNoCookieValue", null);
                }
            });
            // Results arrive through the ICookies callbacks above; only exceptions thrown
            // synchronously by the constructor or getAll reach the catch and become code 90900.
            cookie.getAll();
        }catch(Exception e){
            listener.onResult(90900, e.getMessage(),null);
        }
    }

    /**
     * Unlike the other request methods, the listener may be null here; the request still runs and
     * its outcome is only logged.
     */
    public void executeEndpointConfigurator(final Context context, String experience, String serviceEnvironment, final NPAuthListener listener) {

        try {
            // These are static fields, so the experience and both timeouts are written globally
            // before the configurator object is built; the same 30-second value is used for the
            // connection and the socket timeout.
            CoreSettings.EXPERIENCE = experience;
            CoreSettings.TIME_OUT_CONNECTION = END_POINT_CONNECTION_TIMEOUT;
            CoreSettings.TIME_OUT_SOCKET = END_POINT_CONNECTION_TIMEOUT;

            EndpointConfigurator endpointConfig = new EndpointConfigurator(new IEndpointConfigurator() {
                @Override
                public void onEndpointConfiguratorComplete() {
                    NXLog.info(TAG + " onEndpointConfiguratorComplete.");
                    if(listener!=null) {
                        listener.onResult(0, "success", null);
                    }
                }

                @Override
                public void onEndpointConfiguratorFailed(String errorMsg) {
                    NXLog.error(TAG + " onEndpointConfiguratorFailed. errorMsg:" + errorMsg);
                    if(listener!=null) {
                        listener.onResult(90902, errorMsg, null);
                    }
                }

                // A cancellation is reported as code 90903 whatever the success flag says; the
                // flag appears only in the log.
                @Override
                public void onEndpointConfiguratorRequestCancelled(Boolean success) {
                    NXLog.info(TAG + " onEndpointConfiguratorRequestCancelled. success:"+success);
                    if(listener!=null) {
                        listener.onResult(90903, "cancelled",null);
                    }
                }

                @Override
                public void onEndpointConfiguratorRequestFailed(ConnectionErrors error, String errorMsg) {
                    NXLog.error(TAG + " onEndpointConfiguratorRequestFailed. error:" + error.toString() + "  errorMsg:" + errorMsg);
                    handleConnectionError(error, errorMsg, listener);
                }
            }, context, serviceEnvironment);

            // The request starts only after the settings above are written and the callbacks are
            // attached, so it sees the new timeouts.
            endpointConfig.executeRequest();
        }catch(Exception e){
            NXLog.error(TAG + "exception message:" + e.toString());
            if(listener!=null) {
                listener.onResult(90900,e.toString(),null);
            }
        }
    }

    /**
     * No try/catch here, so an exception from building the Login or from presentLogin propagates
     * to the caller instead of reaching the listener.
     */
    public void login(final Activity activity, final NPAuthListener listener)
    {
        Login login = new Login(activity, new ILogin() {
            @Override
            public void onLEGOIdLoginComplete(String result) {
                NXLog.info(TAG + " onLEGOIdLoginComplete. result:"+result);
                if(listener!=null) {
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString(KEY_LOGIN_RESULT, result);
                    // Success uses an empty message rather than "success", as requestCookie and
                    // executeEndpointConfigurator do.
                    listener.onResult(0, "", resultBundle);
                }
            }

            @Override
            public void onLEGOIdLoginConnectionError(ConnectionErrors error, String errorMsg) {
                NXLog.error(TAG + " onLEGOIdLoginConnectionError. error:" + error.toString() + "  errorMsg:" + errorMsg);
                handleConnectionError(error, errorMsg, listener);
            }

            @Override
            public void onLEGOIdLoginDismissed() {
                NXLog.info(TAG + " onLEGOIdLoginDismissed");
                if(listener!=null) {
                    listener.onResult(90906, "login dismissed", null);
                }
            }

            // A page-load error inside the login flow is reported as code 90905, with the error
            // message text passed on as the result message.
            @Override
            public void onLEGOIdLoginLoadUrlErrorReceived(int errorCode, String errorMsg) {
                NXLog.error(TAG + " onLEGOIdLoginLoadUrlErrorReceived. errorCode:" + errorCode + "  failingUrl:" + errorMsg);
                if(listener!=null) {
                    listener.onResult(90905, errorMsg, null);
                }
            }
        });
        login.presentLogin();
    }

    public void logout(final Context context, final NPAuthListener listener){

        Logout logout = new Logout(context, new ILogout() {
            @Override
            public void onLEGOIdLogOutComplete(boolean isSuccessed) {

                NXLog.info(TAG + " onLEGOIdLogOutComplete  isSuccessed:" + isSuccessed);

                // Cookies are deleted first, so by the time either listener runs the stored
                // session cookies are already gone.
                clearCookie(context);

                // The shared listener from setLegoIdLogoutListener is told before the per-call
                // listener gets its result.
                if(legoIdLogoutListener!=null){
                    legoIdLogoutListener.onLogout();
                }

                if(listener==null){
                    NXLog.info(TAG + " Logout listener is null");
                }else {
                    listener.onResult(0, null, null);
                }
            }

            @Override
            public void onLEGOIdLogOutRequestCancelled(Boolean success) {
                NXLog.info(TAG + " onLEGOIdLogOutRequestCancelled success:"+success);
                if(listener!=null){
                    listener.onResult(90907, "logout request was cancelled. success:"+success, null);
                }
            }

            @Override
            public void onLEGOIdLogOutRequestFailed(ConnectionErrors error, String errorMsg) {
                NXLog.error(TAG + " onLEGOIdLogOutRequestFailed error:" + error.toString() + "  errorMsg:" + errorMsg);
                handleConnectionError(error, errorMsg, listener);
            }
        });
        logout.executeRequest();
    }

    public void getCurrentUser(final Context context, final NPAuthListener listener){

        CurrentUser currentUser = new CurrentUser(new ICurrentUser() {
            @Override
            public void onCurrentUserRequestComplete(String result) {
                // Success only means the request finished; the JSON body can still report that the
                // user is not authenticated, which is checked in handleGetCurrentUserResult.
                handleGetCurrentUserResult(result, listener);
            }

            @Override
            public void onCurrentUserRequestFailed(ConnectionErrors error, String errorMsg) {
                NXLog.error(TAG + " onLEGOIdLogOutRequestFailed error:" + error.toString() + "  errorMsg:" + errorMsg);
                handleConnectionError(error, errorMsg, listener);
            }

            @Override
            public void onCurrentUserRequestCancelled(Boolean success) {
                NXLog.info(TAG + " onCurrentUserRequestCancelled success:" + success);
                if(listener!=null) {
                    listener.onResult(90910, "getUserInfo request was cancelled. success:" + success, null);
                }
            }
        }, context);

        currentUser.executeRequest();
    }

    /**
     * Parses the JSON body and maps its "Data" fields into a Bundle with KEY_ keys; a missing
     * field, a wrong type or malformed JSON throws, and the catch turns any of these into code
     * 90202.
     */
    private void handleGetCurrentUserResult(String result, NPAuthListener listener){

        if(listener == null){
            NXLog.info(TAG + " getLegoIdUserInfo, listener is null");
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(result);
            JSONObject dataObj = jsonObj.getJSONObject("Data");
            boolean isAuthenticated = dataObj.getBoolean("Authenticated");
            // An unauthenticated response reuses code 90910, the same code getCurrentUser sends
            // when the request is cancelled.
            if(!isAuthenticated){
                listener.onResult(90910, "Failed to authenticated.", null);
                return;
            }
            String id = dataObj.getString("PublicUserId");
            String email = dataObj.getString("Email");
            String gender = dataObj.getString("Gender");
            String pictureUrl = dataObj.getString("Avatar");
            String personName = dataObj.getString("UserName");
            // The service gives one age, so it is stored as both the maximum and the minimum of
            // the age range.
            int age = dataObj.getInt("Age");
            String dateOfBirth = dataObj.getString("DateOfBirth");

            // A date that cannot be parsed yields null here and ends up as an empty string in the
            // Bundle, so a bad birthday never fails the whole result.
            String birthDay = parseBirthDay(dateOfBirth);

            Bundle userInfoBundle = new Bundle();
            userInfoBundle.putString("KEY_ID", id==null?"":id);
            userInfoBundle.putString("KEY_PERSON_NAME", personName==null?"":personName);
            userInfoBundle.putString("KEY_PICTURE_URL", pictureUrl==null?"":pictureUrl);
            userInfoBundle.putString("KEY_EMAIL", email==null?"":email);
            userInfoBundle.putInt("KEY_AGERANGE_MAX", age);
            userInfoBundle.putInt("KEY_AGERANGE_MIN", age);
            userInfoBundle.putString("KEY_BIRTHDAY", birthDay==null? "" : birthDay);
            // gender codes: 0 male, 1 female, 2 other, 3 unknown
            if(gender==null){
                userInfoBundle.putInt("KEY_GENDER", 3);
            }else if("male".equalsIgnoreCase(gender)){
                userInfoBundle.putInt("KEY_GENDER", 0);
            }else if("female".equalsIgnoreCase(gender)){
                userInfoBundle.putInt("KEY_GENDER", 1);
            }else{
                userInfoBundle.putInt("KEY_GENDER", 2);
            }

            listener.onResult(0, "success", userInfoBundle);

        } catch (Exception e) {
            listener.onResult(90202, e.getMessage(), null);
        }
    }

    /**
     * Returns the formatted date, or null when the input is null, holds no parenthesised number,
     * or cannot be parsed.
     */
    private String parseBirthDay(String dateOfBirth){

        if(dateOfBirth ==null){
            return null;
        }

        String birthDay = null;
        try {
            // Takes the text between the first "(" and the first ")" and reads it as a millisecond
            // count; for example "/Date(123)/" gives the substring "123", which Long.valueOf turns
            // into 123.
            StringBuilder strBuilder = new StringBuilder(dateOfBirth);

            //Date(1440800685958)/
            int lastParenthesesIndex = strBuilder.indexOf("(");
            int endParenthesesIndex = strBuilder.indexOf(")");

            // If either bracket is missing, birthDay stays null. A ")" placed before "(" makes
            // substring throw, and a non-numeric value makes Long.valueOf throw; both are caught
            // below and also return null.
            if (lastParenthesesIndex !=-1 && endParenthesesIndex!=-1) {
                String dateStr = strBuilder.substring(lastParenthesesIndex + 1, endParenthesesIndex);
                birthDay = NXDateUtil.formattedDate(new Date(Long.valueOf(dateStr)), BIRTH_DAY_DATE_FORMAT);
            }

            return birthDay;
        }catch(Exception e){
            NXLog.error(TAG + " parseBirthDay, exception:"+e.toString());
        }
        return birthDay;
    }

    /**
     * Exceptions are logged and swallowed so a cookie failure cannot stop the logout callbacks
     * that follow it.
     */
    private void clearCookie(Context context){
        try{
            Cookies.deleteAll(context);
        }catch(Exception e){
            NXLog.info(TAG + " clearCookie exception:" + e.toString());
        }
    }

    /**
     * Maps a connection error to a code: ResponseError gives 90901, both timeout kinds give 10008,
     * and every other kind gives 90202, the same code used for JSON parse failures.
     */
    private void handleConnectionError(ConnectionErrors error, String errorMsg, NPAuthListener listener){


        if(listener==null){
            NXLog.info(TAG + " handleConnectionError, listener parameter is null");
            return;
        }else {
            int errorCode = 0;
            switch (error) {
                case ResponseError:
                    errorCode = 90901;
                    break;
                case SocketTimeout:
                case HttpConnectionTimeout:
                    //네트워크 장애로 인한 오류
                    errorCode = 10008;
                    break;
                default:
                    errorCode = 90202;
                    break;
            }
            listener.onResult(errorCode, errorMsg, null);
        }
    }

    /**
     * Lets one party learn that a logout finished; it is called only from the logout completion
     * callback, after cookies are cleared.
     */
    public interface LegoIdLogoutListener{
        void onLogout();
    }
}
