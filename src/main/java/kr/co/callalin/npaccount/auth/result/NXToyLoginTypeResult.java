/*
 * Result holding an int loginType inside a nested ResultSet; NXToyResult handles status, message
 * and raw response text.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyLoginTypeResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        /**
         * Reads 0 until filled in.
         */
        public int loginType;
    }

    public ResultSet result = new ResultSet();

    public NXToyLoginTypeResult(){}

    public NXToyLoginTypeResult(int status, String message) {
        super(status, message);
    }

    public NXToyLoginTypeResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
