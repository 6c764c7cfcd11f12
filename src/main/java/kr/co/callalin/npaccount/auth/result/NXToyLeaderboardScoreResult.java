/*
 * Carries one NXToyLeaderboardScore model inside the nested result object. The constructors
 * forward status, message and raw response text to NXToyResult and leave the score null.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;
import kr.co.callalin.toy.api.result.model.NXToyLeaderboardScore;

public class NXToyLeaderboardScoreResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        public NXToyLeaderboardScore score;
    }

    /**
     * Created per instance, so result is available before any score is assigned.
     */
    public ResultSet result = new ResultSet();

    public NXToyLeaderboardScoreResult(){}

    public NXToyLeaderboardScoreResult(int status, String message) {
        super(status, message);
    }

    public NXToyLeaderboardScoreResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }

}
