/*
 * Result types for auth calls that return a list of connection statuses. Each constructor creates
 * the payload holder, so result is non-null even on error results, while its list stays null until
 * something fills it.
 */
package kr.co.callalin.npaccount.auth.result;

import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import kr.co.callalin.npaccount.auth.result.model.NXAuthConnectionStatus;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXAuthConnectionStatusListResult extends NXToyResult {
    public ResultSet result;

    public NXAuthConnectionStatusListResult() {
        this.result = new ResultSet();
    }

    public NXAuthConnectionStatusListResult(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
        this.result = new ResultSet();
    }

    public NXAuthConnectionStatusListResult(int errorCode, String errorMessage, String detailErrorMessage) {
        super(errorCode, errorMessage, detailErrorMessage);
        this.result = new ResultSet();
    }

    /**
     * Non-static inner class, so each ResultSet keeps a reference to the result that created it.
     */
    public class ResultSet extends NXClassInfo {
        public List<NXAuthConnectionStatus> list;
    }
}
