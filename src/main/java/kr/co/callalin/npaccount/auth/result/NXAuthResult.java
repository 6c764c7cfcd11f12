/*
 * Result type for a single auth entry with a name and an integer type. Each constructor creates
 * the ResultSet, so callers can read result fields without a null check even when the result
 * carries an error code.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXAuthResult extends NXToyResult {
    public ResultSet result;

    public NXAuthResult() {
        this.result = new ResultSet();
    }

    public NXAuthResult(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
        this.result = new ResultSet();
    }

    public NXAuthResult(int errorCode, String errorMessage, String detailErrorMessage) {
        super(errorCode, errorMessage, detailErrorMessage);
        this.result = new ResultSet();
    }

    public class ResultSet extends NXClassInfo {
        public String name;
        public int type;
    }
}
