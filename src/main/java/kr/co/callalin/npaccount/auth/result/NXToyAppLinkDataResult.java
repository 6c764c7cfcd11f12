/*
 * Carries a single url string from an app-link call inside the nested result object. All three
 * constructors only forward status, message and the raw response text to NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyAppLinkDataResult extends  NXToyResult {

    public class ResultSet extends NXClassInfo {
        public String url;
    }

    /**
     * Built at construction, so callers can read result.url without a null check on result.
     */
    public ResultSet result = new ResultSet();

    public NXToyAppLinkDataResult(){}

    public  NXToyAppLinkDataResult(int status, String message) {
        super(status, message);
    }

    public  NXToyAppLinkDataResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
