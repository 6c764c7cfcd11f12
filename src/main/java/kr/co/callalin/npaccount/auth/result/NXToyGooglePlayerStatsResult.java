/*
 * Wraps an NXToyGooglePlayerStats model in a nested ResultSet. The class adds no logic beyond
 * forwarding status, message and raw response text to NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyGooglePlayerStats;

public class NXToyGooglePlayerStatsResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo {
        /**
         * Null until assigned, even though result itself is built eagerly.
         */
        public NXToyGooglePlayerStats googlePlayerStats;
    }

    public ResultSet result = new ResultSet();

    public NXToyGooglePlayerStatsResult(){}

    public NXToyGooglePlayerStatsResult(int status, String message) {
        super(status, message);
    }

    public NXToyGooglePlayerStatsResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
