// Stand-in for twitter4j's twitter4j.Twitter (the Twitter API client). The real library is served,
// but every call of it goes to Twitter's sign-in and API servers, which no run may reach; this
// stand-in answers as Twitter with no signed-in account: asking for an access token is refused.
// Only a test's own call to setSignedInAccount puts an account there (with its friends); it then
// authorizes the app at once, and the calls made with the token it gave answer for that account.
// Like twitter4j, the calls block: make them off the main thread.
package twitter4j;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import twitter4j.auth.AccessToken;

public class Twitter {
    private static volatile User signedInAccount;
    private static volatile List<User> friends = new ArrayList<User>();
    private static volatile AccessToken issuedToken;

    private AccessToken accessToken;

    /** For tests: the account that authorizes the app (null for none) and the users it follows. */
    public static void setSignedInAccount(User account, List<User> accountFriends) {
        signedInAccount = account;
        friends = account != null ? new ArrayList<User>(accountFriends) : new ArrayList<User>();
        issuedToken = null;
    }

    /** The signed-in account authorizes the app: a new access token for it. */
    public AccessToken getOAuthAccessToken() throws TwitterException {
        User account = signedInAccount;
        if (account == null) {
            throw new TwitterException(401, "The user did not authorize the application.");
        }
        issuedToken = new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString(), account.getId());
        accessToken = issuedToken;
        return issuedToken;
    }

    public void setOAuthAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public User verifyCredentials() throws TwitterException {
        return authorizedAccount();
    }

    /** Every user the account follows, at once. */
    public List<User> getFriendsList(long userId) throws TwitterException {
        User account = authorizedAccount();
        if (account.getId() != userId) {
            throw new TwitterException(401, "Not authorized to see the friends of " + userId);
        }
        return new ArrayList<User>(friends);
    }

    private User authorizedAccount() throws TwitterException {
        User account = signedInAccount;
        AccessToken issued = issuedToken;
        if (account == null || accessToken == null || issued == null || !issued.getToken().equals(accessToken.getToken())) {
            throw new TwitterException(401, "Invalid or expired token.");
        }
        return account;
    }
}
