/*
 * Returns a single int, result.code, alongside the inherited error fields.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyValidatePolicyResult  extends NXToyResult {

    public class ResultSet extends NXClassInfo{
        /**
         * Kept apart from the inherited errorCode; it defaults to 0 until assigned.
         */
        public int code;
    }

    public ResultSet result = new ResultSet();

    public NXToyValidatePolicyResult(){

    }

    /**
     * errorDetail is set to the same string as errorText.
     */
    public NXToyValidatePolicyResult(int errorCode, String errorText){
        super(errorCode, errorText);
    }

    public NXToyValidatePolicyResult(int errorCode, String errorText, String errorDetail){
        super(errorCode, errorText, errorDetail);
    }
}
