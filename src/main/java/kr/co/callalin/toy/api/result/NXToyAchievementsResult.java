/*
 * Result of an achievements query whose nested ResultSet holds a list of NXToyAchievment models.
 */
package kr.co.callalin.toy.api.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyAchievment;

public class NXToyAchievementsResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        /**
         * Null until assigned, not an empty list.
         */
        public List<NXToyAchievment> acheivements;
    }

    /**
     * Created per instance, so result is never null after construction unless reassigned.
     */
    public ResultSet result = new ResultSet();

    public NXToyAchievementsResult(){}

    public NXToyAchievementsResult(int status, String message) {
        super(status, message);
    }

    public NXToyAchievementsResult(int status, String message, String responseString) {
        super(status, message, responseString);
    }
}
