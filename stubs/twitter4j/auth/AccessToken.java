// Stand-in for twitter4j's twitter4j.auth.AccessToken (see twitter4j.Twitter): an OAuth token and
// secret for one user.
package twitter4j.auth;

public class AccessToken {
    private final String token;
    private final String tokenSecret;
    private final long userId;

    public AccessToken(String token, String tokenSecret, long userId) {
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public long getUserId() {
        return userId;
    }
}
