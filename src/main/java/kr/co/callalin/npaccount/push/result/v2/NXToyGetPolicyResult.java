package kr.co.callalin.npaccount.push.result.v2;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.Map;

/**
 * The push server's answer to GET /sdk/push/policy: the SDK's own policies ("1" ad, "2" night)
 * under push, the game's policies under kind, each keyed by policy key.
 */
public class NXToyGetPolicyResult extends NXToyResult {
    /**
     * Unlike the other results, push and kind start null; check them and their policies maps
     * before reading.
     */
    public Push push;
    public Kind kind;

    public NXToyGetPolicyResult() {
    }

    public NXToyGetPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public class PoliciesAgreeStatement extends NXClassInfo {
        /**
         * Boxed, so a missing enable stays null; NXPPushPolicy reads null as off.
         */
        public Boolean enable;
        public String name;
    }

    public class Push extends NXClassInfo {
        public Map<String, PoliciesAgreeStatement> policies;
    }

    public class Kind extends NXClassInfo {
        public Map<String, PoliciesAgreeStatement> policies;
    }
}
