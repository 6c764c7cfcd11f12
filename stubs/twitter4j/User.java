// Stand-in for twitter4j's twitter4j.User (see Twitter): a Twitter user; tests make the signed-in
// account and its friends.
package twitter4j;

public class User {
    private final long id;
    private final String screenName;
    private final String name;
    private final String profileImageURL;

    public User(long id, String screenName, String name, String profileImageURL) {
        this.id = id;
        this.screenName = screenName;
        this.name = name;
        this.profileImageURL = profileImageURL;
    }

    public long getId() {
        return id;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getName() {
        return name;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }
}
