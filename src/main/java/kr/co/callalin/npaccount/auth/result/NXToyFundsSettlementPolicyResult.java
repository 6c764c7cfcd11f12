/*
 * Result type for a funds settlement policy reply, shaped like the sibling results with chained
 * constructors and an inner ResultSet. Unlike them, it passes no request tag to its parent.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;

public class NXToyFundsSettlementPolicyResult extends NXToyResult {
    public NXToyFundsSettlementPolicyResult() {
        this(0, "", "");
    }

    public NXToyFundsSettlementPolicyResult(int resultCode, String resultMessage) {
        this(resultCode, resultMessage, "");
    }

    public NXToyFundsSettlementPolicyResult(int resultCode, String resultMessage, String data) {
        // Calls the three-argument parent constructor, so whatever tag the parent assigns by
        // default applies here.
        super(resultCode, resultMessage, data);
    }

    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        /**
         * An int flag rather than a boolean, defaulting to 0 when not filled.
         */
        public int isSubscription;
        public NXPPolicy policy;
    }
}
