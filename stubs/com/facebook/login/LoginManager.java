// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (facebook-android-sdk, aars this
// build can't use). It answers as Facebook on a device where no account is signed in: a login ends
// cancelled. Only a test's own call to setSignedInAccount puts an account there (with the
// permissions that account grants, and its friends); a login then answers, on the main looper,
// with a token for that account holding the asked permissions it grants. logOut drops the token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private static volatile Profile signedInAccount;
    private static volatile Set<String> grantablePermissions = new HashSet<String>();
    private static volatile List<Profile> appFriends = new ArrayList<Profile>();
    private static volatile List<Profile> invitableFriends = new ArrayList<Profile>();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * For tests: the account that a login signs in (null for none), the permissions it grants, its
     * friends who use the app and those who can be invited.
     */
    public static void setSignedInAccount(Profile account, Collection<String> grants, List<Profile> friends, List<Profile> invitable) {
        signedInAccount = account;
        grantablePermissions = account != null ? new HashSet<String>(grants) : new HashSet<String>();
        appFriends = account != null ? new ArrayList<Profile>(friends) : new ArrayList<Profile>();
        invitableFriends = account != null ? new ArrayList<Profile>(invitable) : new ArrayList<Profile>();
        AccessToken.setCurrentAccessToken(null);
    }

    public static Profile getSignedInAccount() {
        return signedInAccount;
    }

    public static List<Profile> getAppFriends() {
        return new ArrayList<Profile>(appFriends);
    }

    public static List<Profile> getInvitableFriends() {
        return new ArrayList<Profile>(invitableFriends);
    }

    /**
     * The SDK also takes a CallbackManager and answers through onActivityResult; here the answer
     * is posted straight to this callback.
     */
    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Publish permissions pass here; the SDK throws on them in a read login, and the reverse.
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(final Collection<String> permissions) {
        final FacebookCallback<LoginResult> answerTo = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Profile account = signedInAccount;
                if (account == null) {
                    answerTo.onCancel();
                    return;
                }
                AccessToken current = AccessToken.getCurrentAccessToken();
                Set<String> granted = new HashSet<String>();
                if (current != null && current.getUserId().equals(account.getId())) {
                    granted.addAll(current.getPermissions());
                }
                Set<String> denied = new HashSet<String>();
                for (String permission : permissions) {
                    if (grantablePermissions.contains(permission)) {
                        granted.add(permission);
                    } else {
                        denied.add(permission);
                    }
                }
                String token = current != null && current.getUserId().equals(account.getId()) ? current.getToken() : UUID.randomUUID().toString();
                AccessToken accessToken = new AccessToken(token, account.getId(), granted);
                AccessToken.setCurrentAccessToken(accessToken);
                answerTo.onSuccess(new LoginResult(accessToken, denied));
            }
        });
    }
}
