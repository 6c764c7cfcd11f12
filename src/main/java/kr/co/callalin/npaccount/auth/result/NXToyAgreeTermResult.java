/*
 * Holds the reply to a terms-agreement call. Status and message live in NXToyResult, while agreeAt
 * and npToken sit in the nested ResultSet created with each instance.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyAgreeTermResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo
    {
        public String agreeAt;
        public String npToken;
    }

    /**
     * ResultSet is a non-static inner class, so each one keeps a reference to this outer result.
     */
    public ResultSet result = new ResultSet();


    public NXToyAgreeTermResult(){}

    public NXToyAgreeTermResult(int status, String message) {
        super(status, message);
    }

    public NXToyAgreeTermResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
