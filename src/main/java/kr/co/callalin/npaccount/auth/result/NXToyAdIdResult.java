/*
 * Result type for GetAdId requests; the constructors chain down to the tagged three-argument form,
 * and the single adId value sits in the inner ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyAdIdResult extends NXToyResult {
    public NXToyAdIdResult() {
        this(0, "", "");
    }

    public NXToyAdIdResult (int resultCode, String resultMessage) {
        this(resultCode, resultMessage, "");
    }

    public NXToyAdIdResult (int resultCode, String resultMessage, String data) {
        super(resultCode, resultMessage, data, NXToyRequestTag.GetAdId.getValue());
    }

    /**
     * Initialised when the object is built, so callers can read result.adId without a null check
     * on result, though adId itself may be null.
     */
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public String adId;
    }
}
