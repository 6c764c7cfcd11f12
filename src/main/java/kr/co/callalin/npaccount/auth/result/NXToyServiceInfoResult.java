/*
 * Pairs the inherited error fields with result, whose ResultSet adds nothing to NXToyServiceInfo,
 * so result exposes just the fields of that model.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.toy.api.result.model.NXToyServiceInfo;

public class NXToyServiceInfoResult extends NXToyResult {
    public class ResultSet extends NXToyServiceInfo {}

    public ResultSet result = new ResultSet();

    public NXToyServiceInfoResult() {
    }

    public NXToyServiceInfoResult(int code, String text) {
        super(code, text);
    }

    public NXToyServiceInfoResult(int code, String text, String detail) {
        super(code, text, detail);	
    }
}
