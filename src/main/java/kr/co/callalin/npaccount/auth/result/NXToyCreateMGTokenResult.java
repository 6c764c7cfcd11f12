/*
 * Holds the mgToken from an MG-token creation call in a nested ResultSet; status, message and raw
 * response go to NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyCreateMGTokenResult  extends NXToyResult
{
    public class ResultSet extends NXClassInfo {
        public String mgToken;

        /**
         * Package-private, so only this package can construct a ResultSet; the result field does
         * it at creation.
         */
        ResultSet(){}
    }

    public ResultSet result = new ResultSet();


    public NXToyCreateMGTokenResult(){}

    public NXToyCreateMGTokenResult(int status, String message) {
        super(status, message);
    }

    public NXToyCreateMGTokenResult(int status, String message, String responseString) {
        super(status, message, responseString);
    }
}
