package kr.co.callalin.android.sns.nxnet.api.result;

/**
 * The body of a refused Nexon.net API request: {"error":{"code":n,"message":"..."}}.
 */
public class NPNXNetErrorResult {
    /**
     * Stays null when the body has no "error" member.
     */
    public Error error;

    public static class Error {
        public int code;
        public String message;
    }
}
