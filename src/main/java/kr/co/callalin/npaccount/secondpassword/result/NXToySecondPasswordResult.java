/*
 * Result handed to the second password listeners: error fields set through one of the
 * constructors, and a ResultSet created with the object that holds the authStatus code.
 */
package kr.co.callalin.npaccount.secondpassword.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result that the second password manager and screens hand to their listeners; authStatus is a
 * NXPSecondPasswordState value.
 */
public class NXToySecondPasswordResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        public int authStatus;

        ResultSet() {}
    }

    /**
     * Unlike the per-endpoint replies, this ResultSet is created here, so listeners can read
     * result.authStatus without a null check. It starts at 0, which is Unregistered.
     */
    public ResultSet result = new ResultSet();

    public NXToySecondPasswordResult() {}

    public NXToySecondPasswordResult(int status, String message) {
        super(status, message);
    }

    public NXToySecondPasswordResult(int status, String message, String responseString) {
        super(status, message, responseString);
    }

    /**
     * This constructor also takes a request tag, like the NXToyRequestTag values that other
     * results in this document pass to the same parent constructor.
     */
    public NXToySecondPasswordResult(int status, String message, String responseString, int requestTag) {
        super(status, message, responseString, requestTag);
    }
}
