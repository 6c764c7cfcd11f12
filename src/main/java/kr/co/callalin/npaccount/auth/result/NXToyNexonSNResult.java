/*
 * Result type tagged GetNexonSN, with the usual chained constructors plus a four-argument one that
 * accepts any request tag. Its ResultSet carries a long number, a string form, a UUID string, an
 * id and a pw.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyNexonSNResult extends NXToyResult {
    public NXToyNexonSNResult() {
        this(0, "", "");
    }

    public NXToyNexonSNResult(int resultCode, String resultMessage) {
        this(resultCode, resultMessage, "");
    }

    public NXToyNexonSNResult(int resultCode, String resultMessage, String data) {
        super(resultCode, resultMessage, data, NXToyRequestTag.GetNexonSN.getValue());
    }

    /**
     * Same shape reused under a caller-chosen tag instead of GetNexonSN.
     */
    public NXToyNexonSNResult(int resultCode, String resultMessage, String data, int requestTag) {
        super(resultCode, resultMessage, data, requestTag);
    }

    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        /**
         * The long field and the String field below are independent, so nothing here keeps them in
         * step.
         */
        public long nexonSN;
        public String nexonSNString;
        public String memSNUuid;
        public String id;
        public String pw;
    }
}
