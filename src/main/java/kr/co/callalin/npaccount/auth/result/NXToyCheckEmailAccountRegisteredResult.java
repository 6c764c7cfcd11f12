/*
 * Result of checking whether an email account is registered; the answer arrives as the int
 * isRegistered, not a boolean.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyCheckEmailAccountRegisteredResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo {
        /**
         * Java zeroes int fields, so this reads 0 when it is never filled in.
         */
        public int isRegistered;
    }

    public ResultSet result = new ResultSet();

    public NXToyCheckEmailAccountRegisteredResult(){}

    /**
     * Sets only status and message through the base; result keeps its defaults.
     */
    public NXToyCheckEmailAccountRegisteredResult(int status, String message) {
        super(status, message);
    }

    public NXToyCheckEmailAccountRegisteredResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
