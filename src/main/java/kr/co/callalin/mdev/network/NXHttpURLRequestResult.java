package kr.co.callalin.mdev.network;

import java.util.List;
import java.util.Map;

/**
 * The reply to an NXHttpURLRequest: status, headers and body (the error body for a status of 400
 * and above).
 */
public class NXHttpURLRequestResult {
    public boolean bErr;
    /**
     * errmsg is the HTTP reason phrase (e.g. "Not Found"), not text from the body.
     */
    public int httpStatus;
    public String errmsg;
    public byte[] bytes;
    public Map<String, List<String>> responseHeaders;
}
