package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import java.util.Map;

import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The SDK's facade: each member hands its work to the manager that holds it. Holds the members the
 * policy and push screens call.
 */
public class NPAccount {

    private static NPAccount instance;

    private final Context applicationContext;

    private NPAccount(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized NPAccount getInstance(Activity activity) {
        if (instance == null) {
            instance = new NPAccount(activity);
        }
        return instance;
    }

    /**
     * The policies of the given type ("terms" or "purchase") for the signed-in user.
     */
    public void getPolicy(String type, NPListener listener) {
        NXPPolicyManager.getInstance().getPolicyListV1(applicationContext, type, listener);
    }

    public void validatePolicy(int code, Map<String, Object> data, NPListener listener) {
        NXPPolicyManager.getInstance().validatePolicy(code, data, listener);
    }

    public void getPushPolicy(NPListener listener) {
        NXPPolicyManager.getInstance().getPushPolicy(applicationContext, listener);
    }

    /**
     * True for the errors after which the user's npToken can't be used any more and the user must
     * sign in again.
     */
    public boolean isAuthCrashError(int errorCode) {
        return errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()
                || errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()
                || errorCode == NXToyErrorCode.TOYSERVER_EXTERNAL_TOKEN_EXPIRED.getCode();
    }
}
