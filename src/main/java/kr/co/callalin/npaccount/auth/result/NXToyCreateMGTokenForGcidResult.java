/*
 * Wraps the mgToken returned when an MG token is created for a GCID, stored in a nested ResultSet
 * built with every instance.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyCreateMGTokenForGcidResult  extends NXToyResult
{
    public class ResultSet extends NXClassInfo {
        public String mgToken;

        /**
         * Package-private constructor: code outside this package cannot create a ResultSet
         * directly.
         */
        ResultSet() {}
    }

    public ResultSet result = new ResultSet();


    public NXToyCreateMGTokenForGcidResult(){}

    public NXToyCreateMGTokenForGcidResult(int status, String message) {
        super(status, message);
    }

    public NXToyCreateMGTokenForGcidResult(int status, String message, String responseString) {
        super(status, message, responseString);
    }
}
