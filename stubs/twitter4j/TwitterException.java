// Stand-in for twitter4j's twitter4j.TwitterException (see Twitter).
package twitter4j;

public class TwitterException extends Exception {
    private final int statusCode;

    public TwitterException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
