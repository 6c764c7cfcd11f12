/*
 * Result type for achievement-data requests, tagged LoadAchievementData. Each shorter constructor
 * chains to the three-argument one, filling code 0 and empty strings, and the parsed payload sits
 * in the inner ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyAchievment;

public class NXToyAchievementsResult extends NXToyResult {
    public NXToyAchievementsResult () {
        this(0, "", "");
    }

    public NXToyAchievementsResult (int resultCode, String resultMessage) {
        this(resultCode, resultMessage, "");
    }

    public NXToyAchievementsResult (int resultCode, String resultMessage, String data) {
        super(resultCode, resultMessage, data, NXToyRequestTag.LoadAchievementData.getValue());
    }

    /**
     * Created when the object is built, so result is non-null unless it is reassigned.
     */
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        /**
         * The field keeps the spelling acheivements, so renaming it changes what callers read.
         */
        public List<NXToyAchievment> acheivements;
    }
}
