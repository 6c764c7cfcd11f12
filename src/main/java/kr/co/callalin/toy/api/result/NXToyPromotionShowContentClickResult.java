/*
 * Returns two strings, meta and pid, in result along with the inherited error code, text and
 * detail.
 */
package kr.co.callalin.toy.api.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyPromotionShowContentClickResult  extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        public String meta;
        public String pid;
    }

    /**
     * result is created with each instance, so callers can assign meta and pid directly.
     */
    public ResultSet result = new ResultSet();

    public NXToyPromotionShowContentClickResult() {
    }

    public NXToyPromotionShowContentClickResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXToyPromotionShowContentClickResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
