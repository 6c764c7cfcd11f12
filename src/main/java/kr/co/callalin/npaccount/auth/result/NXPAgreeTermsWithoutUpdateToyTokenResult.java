/*
 * Holds the decoded reply of a terms agreement that keeps the current session. The code-and-text
 * constructors build failure results, and a successful reply fills the result field.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Agreeing to terms without a new login: the npToken to keep using.
 */
public class NXPAgreeTermsWithoutUpdateToyTokenResult extends NXToyResult {
    public NXPAgreeTermsWithoutUpdateToyTokenResult() {
    }

    public NXPAgreeTermsWithoutUpdateToyTokenResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPAgreeTermsWithoutUpdateToyTokenResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    /**
     * Initialized at construction, so result is non-null for every constructor, including the
     * error ones.
     */
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public String agreeAt;
        public String npToken;
    }
}
