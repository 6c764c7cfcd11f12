package kr.co.callalin.android.sns.nxnet.api.request;

/**
 * The HTTP methods the Nexon.net API is called with; name() is the method sent.
 */
public enum HttpMethod {
    /**
     * Renaming a constant changes the method string that is sent.
     */
    GET,
    POST
}
