/*
 * A plain holder with no checks: each setter stores its argument exactly as given, and a new
 * session has null strings and a zero expiry until filled.
 */
package kr.co.callalin.android.sns.nxnet.session;

/**
 * The signed-in Nexon.net user: tokens, their expiry (epoch seconds), user id and number.
 */
public class NPNXNetSession {
    private String accessToken;
    private String refreshToken;
    /**
     * Holds epoch seconds, copied by callers from a token result's expires_in, and is 0 until set.
     */
    private long tokenExpires;
    private String userId;
    private String userNo;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getTokenExpires() {
        return tokenExpires;
    }

    public void setTokenExpires(long tokenExpires) {
        this.tokenExpires = tokenExpires;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }
}
