/*
 * Migration result with a long npsn and an npToken in a nested ResultSet; the constructors only
 * forward status data to NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyMigrationResult  extends NXToyResult
{
    public class ResultSet extends NXClassInfo {
        /**
         * Reads 0 when never set.
         */
        public long npsn;
        public String npToken;

        ResultSet(){}
    }

    public ResultSet result = new ResultSet();


    public NXToyMigrationResult(){}

    public NXToyMigrationResult(int status, String message) {
        super(status, message);
    }

    public NXToyMigrationResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
