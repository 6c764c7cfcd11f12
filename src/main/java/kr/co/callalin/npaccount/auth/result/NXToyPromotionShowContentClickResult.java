/*
 * Result type for PromotionPid requests, built through constructors that chain to the tagged
 * three-argument form. Its ResultSet holds two strings, pid and meta.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyPromotionShowContentClickResult extends NXToyResult {
    public NXToyPromotionShowContentClickResult() {
        this(0, "", "");
    }

    public NXToyPromotionShowContentClickResult(int resultCode, String resultMessage) {
        this(resultCode, resultMessage, "");
    }

    public NXToyPromotionShowContentClickResult(int resultCode, String resultMessage, String data) {
        // Chains with code 0 and empty strings when called through the shorter constructors.
        super(resultCode, resultMessage, data, NXToyRequestTag.PromotionPid.getValue());
    }

    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        /**
         * Both fields are null until filled, since ResultSet gives them no defaults.
         */
        public String pid;
        public String meta;
    }
}
