/*
 * Result of a GCID migration that holds the long npsn and npToken in a nested ResultSet built with
 * each instance.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyMigrationForGcidResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo {
        /**
         * Named npsn in lower case here, unlike npSN in the login results.
         */
        public long npsn;
        public String npToken;

        /**
         * Package-private constructor: only this package can create a ResultSet directly.
         */
        ResultSet() {}
    }

    public ResultSet result = new ResultSet();


    public NXToyMigrationForGcidResult(){}

    public NXToyMigrationForGcidResult(int status, String message) {
        super(status, message);
    }

    public NXToyMigrationForGcidResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
