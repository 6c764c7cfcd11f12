/*
 * Result carrying a single adId string inside a nested ResultSet; the constructors forward status,
 * message and raw response text to NXToyResult.
 */
package kr.co.callalin.toy.api.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyAdIdResult extends NXToyResult {

    public class ResultSet extends NXClassInfo
    {
        public String adId;
    }


    /**
     * Built with each instance, so result.adId can be read directly.
     */
    public ResultSet result = new ResultSet();


    public NXToyAdIdResult(){}

    public NXToyAdIdResult(int status, String message) {
        super(status, message);
    }

    public NXToyAdIdResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
