package kr.co.callalin.android.sns.nxnet.api.result;

/**
 * The tokens of a signed-in Nexon.net user; expires_in is the expiry in epoch seconds.
 */
public class NPNXNetRefreshTokenResult extends NPNXNetResult {
    public String token;
    public String refresh_token;
    /**
     * Compare with System.currentTimeMillis() / 1000, not with milliseconds.
     */
    public long expires_in;
}
