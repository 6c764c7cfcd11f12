/*
 * Carries migration details as two NXToyMigrationDataInfo models, current and stored, inside a
 * nested ResultSet built with every instance.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;
import kr.co.callalin.toy.api.result.model.NXToyMigrationDataInfo;

public class NXToyMigrationInfoResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo {
        /**
         * Both models stay null until assigned.
         */
        public NXToyMigrationDataInfo current;
        public NXToyMigrationDataInfo stored;

        /**
         * Package-private constructor, so outside code reaches a ResultSet only through the result
         * field.
         */
        ResultSet(){}
    }

    public ResultSet result = new ResultSet();


    public NXToyMigrationInfoResult(){}

    public NXToyMigrationInfoResult(int status, String message) {
        super(status, message);
    }

    public NXToyMigrationInfoResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
