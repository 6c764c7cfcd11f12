/*
 * Result of linking a GCID to an NPSN: the nested ResultSet holds npSN, npToken, gcid and the list
 * of terms-agreement entries.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.session.model.NXToyTerm;

public class NXToyLinkGCIDToNPSNResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        /**
         * Java defaults long fields to zero, so this is 0 when never set.
         */
        public long npSN;
        public String npToken;
        public String gcid;
        /**
         * Null until assigned, not an empty list.
         */
        public List<NXToyTerm> termsAgree;

        ResultSet() {
        }
    }

    public ResultSet result = new ResultSet();

    public NXToyLinkGCIDToNPSNResult() {
    }

    public NXToyLinkGCIDToNPSNResult(int status, String message) {
        super(status, message);
    }

    public NXToyLinkGCIDToNPSNResult(int status, String message, String responseString) {
        super(status, message, responseString);
    }
}
