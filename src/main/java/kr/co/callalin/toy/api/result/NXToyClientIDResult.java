/*
 * Result holding one client_id string in a nested ResultSet; the constructors only forward status,
 * message and raw response text to NXToyResult.
 */
package kr.co.callalin.toy.api.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyClientIDResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        public String client_id;
    }

    /**
     * Built per instance, so result is non-null from construction.
     */
    public ResultSet result = new ResultSet();


    public NXToyClientIDResult() {
    }

    public NXToyClientIDResult(int status, String message) {
        super(status, message);
    }

    public NXToyClientIDResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
