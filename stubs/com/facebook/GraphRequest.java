// Stand-in for the Facebook SDK's com.facebook.GraphRequest (facebook-android-sdk, aars this build
// can't use): the Graph API calls the game makes, answered on the main looper from the account that
// login.LoginManager signed in. GET me/friends lists its friends who use the app and
// me/invitable_friends those who can be invited; POST me/feed and me/photos publish (the token
// needs publish_actions) and me/apprequests sends a request to friends. Anything else, or a token
// that is not the current one, is an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers Graph API calls here instead of over the network: executeAsync posts to the main looper,
 * where answer checks the token against the current one, picks a case by method plus path, and
 * passes the JSON or the error to the callback.
 */
public class GraphRequest {
    public static final String GET = "GET";
    public static final String POST = "POST";

    private static int lastId;

    /**
     * The SDK's callback takes one GraphResponse; this stub passes the JSON object and the error
     * separately.
     */
    public interface Callback {
        void onCompleted(JSONObject response, FacebookException error);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final String method;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, String method, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.method = method;
        this.callback = callback;
    }

    /**
     * Returns nothing, unlike the SDK, which returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject response;
                try {
                    response = answer();
                } catch (FacebookException e) {
                    callback.onCompleted(null, e);
                    return;
                } catch (JSONException e) {
                    callback.onCompleted(null, new FacebookException(e.toString()));
                    return;
                }
                callback.onCompleted(response, null);
            }
        });
    }

    private JSONObject answer() throws JSONException {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (accessToken == null || current == null || !current.getToken().equals(accessToken.getToken())) {
            throw new FacebookException("Error validating access token");
        }
        String call = method + " " + graphPath;
        if (call.equals(GET + " me/friends")) {
            return list(LoginManager.getAppFriends());
        }
        if (call.equals(GET + " me/invitable_friends")) {
            return list(LoginManager.getInvitableFriends());
        }
        if (call.equals(POST + " me/feed") || call.equals(POST + " me/photos")) {
            if (!accessToken.getPermissions().contains("publish_actions")) {
                throw new FacebookException("(#200) Requires the publish_actions permission");
            }
            JSONObject post = new JSONObject();
            post.put("id", accessToken.getUserId() + "_" + nextId());
            return post;
        }
        if (call.equals(POST + " me/apprequests")) {
            JSONArray to = new JSONArray();
            for (String recipient : parameters.getString("to", "").split(",")) {
                if (!isFriend(recipient)) {
                    throw new FacebookException("(#100) Invalid recipient " + recipient);
                }
                to.put(recipient);
            }
            JSONObject request = new JSONObject();
            request.put("request", String.valueOf(nextId()));
            request.put("to", to);
            return request;
        }
        throw new FacebookException("Unknown path components: " + call);
    }

    private static synchronized int nextId() {
        return ++lastId;
    }

    private static boolean isFriend(String id) {
        List<Profile> friends = new ArrayList<Profile>(LoginManager.getAppFriends());
        friends.addAll(LoginManager.getInvitableFriends());
        for (Profile friend : friends) {
            if (friend.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject list(List<Profile> profiles) throws JSONException {
        JSONArray data = new JSONArray();
        for (Profile profile : profiles) {
            JSONObject user = new JSONObject();
            user.put("id", profile.getId());
            user.put("name", profile.getName());
            user.put("first_name", profile.getFirstName());
            user.put("last_name", profile.getLastName());
            data.put(user);
        }
        JSONObject response = new JSONObject();
        response.put("data", data);
        return response;
    }
}
