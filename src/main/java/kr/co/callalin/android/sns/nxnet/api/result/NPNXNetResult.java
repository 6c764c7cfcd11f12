package kr.co.callalin.android.sns.nxnet.api.result;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Result of a Nexon.net API request; error_code 0 is success. The subclasses are what Gson reads
 * the replies into.
 */
public class NPNXNetResult extends NXClassInfo {
    /**
     * Defaults to 0, which counts as success, when the reply has no error_code.
     */
    public int error_code;
    public String error_description;
    public String error_message;
    public int requestTag;

    public NPNXNetResult() {
    }

    public NPNXNetResult(int errorCode, String errorDescription, String errorMessage) {
        this.error_code = errorCode;
        this.error_description = errorDescription;
        this.error_message = errorMessage;
    }

    /**
     * Leaves error_message empty rather than null.
     */
    public NPNXNetResult(int errorCode, String errorDescription) {
        this(errorCode, errorDescription, "");
    }
}
