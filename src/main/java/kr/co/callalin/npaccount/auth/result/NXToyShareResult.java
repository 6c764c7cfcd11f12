/*
 * Holds an int shareAppNo and a string postId in result, next to the inherited error code, text
 * and detail.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyShareResult  extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        public int shareAppNo;
        public String postId;
    }

    /**
     * shareAppNo defaults to 0 and postId to null until they are assigned.
     */
    public ResultSet result = new ResultSet();

    public NXToyShareResult() {
    }

    public NXToyShareResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXToyShareResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
