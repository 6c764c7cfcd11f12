/*
 * Result for an is-new-GCID check whose only payload is the long npSN in a nested ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyIsNewGCIDResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo {
        /**
         * Long field, so it reads 0 when never set.
         */
        public long npSN;

        /**
         * Package-private constructor.
         */
        ResultSet(){}
    }

    public ResultSet result = new ResultSet();

    public NXToyIsNewGCIDResult(){}

    public NXToyIsNewGCIDResult(int status, String message) {
        super(status, message);
    }
    public NXToyIsNewGCIDResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
