/*
 * Robolectric tests that link and unlink social accounts through NXPSNSManager and NPAccount
 * against a stub server started fresh for each test. setUp starts the server and SDK, builds an
 * activity, initializes the provider manager, writes an email member into the SDK's shared session
 * and signs a Facebook profile into LoginManager so that connects find an account. Each test
 * starts an asynchronous call with reply::set and blocks in StubServerTestSupport.await. It then
 * checks the error code, the server's link table (snsByNpsn, keyed by npsn and then login type)
 * and the session's SNS flags. Twitter connects also need their sign-in dialog answered, which
 * connectTwitter does.
 */
package kr.co.callalin.npaccount.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.npaccount.R;
import com.callalin.stubserver.SnsRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.callalin.stubserver.StubState;
import com.callalin.stubserver.TwitterRoutes;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import kr.co.callalin.android.sns.twitter.NPTwitterLoginWebDialog;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXAuthConnectionStatusListResult;
import kr.co.callalin.npaccount.auth.result.NXToyFriendsResult;
import kr.co.callalin.npaccount.auth.result.NXToyMapResult;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.model.NXAuthConnectionStatus;

@RunWith(RobolectricTestRunner.class)
public class NXPSNSManagerTest {

    /**
     * The numeric login-type values, passed to the connect calls and also used as keys of the
     * server's per-member link map.
     */
    private static final int FACEBOOK = NXToyLoginType.LoginTypeFaceBook.getValue();
    private static final int TWITTER = NXToyLoginType.LoginTypeTwitter.getValue();

    /**
     * Created fresh in every setUp; its state() holds the users, links and provider accounts that
     * the assertions read.
     */
    private StubServer server;
    private Activity activity;
    /**
     * The email member in the session; every link the tests check is filed under this member's
     * npsn.
     */
    private StubState.User user;

    @Before
    public void setUp() throws Exception {
        // Must run first, because signedInEmailUser reads server.state() and writes to the SDK
        // session that this call starts.
        server = StubServerTestSupport.startServerAndSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The provider manager gets the activity before any connect call is made.
        NXPProviderManager.getInstance().initialize(activity);
        user = signedInEmailUser("player@mail.example");
        // Facebook profile fb-100 with user_friends permission and empty friend lists; tests that
        // need friends or no account replace it.
        LoginManager.setSignedInAccount(new Profile("fb-100", "Min", null, "Kim", "Min Kim", "min@mail.example"),
                Arrays.asList("public_profile", "email", "user_friends"), Collections.<Profile>emptyList(), Collections.<Profile>emptyList());
    }

    @After
    public void signOutOfFacebook() {
        // LoginManager's signed-in account is static, so it is cleared here to keep it out of the
        // next test.
        LoginManager.setSignedInAccount(null, null, null, null);
    }

    /**
     * Adds the member on the server, then gives the shared session its npsn, a freshly issued
     * token and the email type, so later calls act as that member; calling it again switches the
     * session to another member.
     */
    private StubState.User signedInEmailUser(String email) {
        StubState.User signedIn = server.state().addUser(NXToyLoginType.LoginTypeEmail.getValue(), email, "secret1");
        NXToySession session = NXToySessionManager.getInstance().getSession();
        session.setNpsn(signedIn.npsn);
        session.setNPToken(server.state().issueNpToken(signedIn));
        session.setType(NXToyLoginType.LoginTypeEmail.getValue());
        return signedIn;
    }

    /**
     * Hands job an empty holder; job must start an asynchronous call whose callback fills it, and
     * the holder is then awaited.
     */
    private static NXToyResult call(Consumer<AtomicReference<NXToyResult>> job) throws InterruptedException {
        AtomicReference<NXToyResult> reply = new AtomicReference<>();
        job.accept(reply);
        return StubServerTestSupport.await(reply);
    }

    private NXToyResult connectFacebook() throws InterruptedException {
        // Needs no screen interaction, because LoginManager already holds a signed-in account.
        return call(reply -> NXPSNSManager.getInstance().connectToNpsn(activity, FACEBOOK, reply::set));
    }

    /**
     * Connects Twitter and answers its authorization page (allowing the app as min_kim, or
     * refusing it) once the sign-in screen shows it.
     */
    private NXToyResult connectTwitter(boolean allow) throws Exception {
        AtomicReference<NXToyResult> reply = new AtomicReference<>();
        NXPSNSManager.getInstance().connectToNpsn(activity, TWITTER, reply::set);
        // Up to 1000 rounds: each idles the main looper so the dialog fragment can be committed,
        // looks it up by tag, then sleeps 10 ms.
        DialogFragment screen = null;
        for (int i = 0; i < 1000 && screen == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            screen = (DialogFragment) activity.getFragmentManager().findFragmentByTag(NPTwitterLoginWebDialog.TAG);
            Thread.sleep(10);
        }
        assertNotNull("the sign-in screen was not shown", screen);
        // The sign-in page's WebView is the first child of the dialog's container.
        ViewGroup container = screen.getDialog().findViewById(R.id.webViewContainer);
        // Allowing posts the stub account's name min_kim and password tweet1 with an allow field;
        // refusing posts only cancel.
        StubServerTestSupport.submitPage((WebView) container.getChildAt(0),
                allow ? "session%5Busername_or_email%5D=min_kim&session%5Bpassword%5D=tweet1&allow=" : "cancel=");
        return StubServerTestSupport.await(reply);
    }

    @Test
    public void twitterAccountSignsInOnItsAuthorizationPageAndIsLinked() throws Exception {
        // Account 7001 uses the same name and password that connectTwitter(true) submits.
        server.state().area(TwitterRoutes.Accounts.class).addAccount(7001, "min_kim", "Min Kim", "tweet1");

        NXToyResult linked = connectTwitter(true);

        assertEquals(0, linked.errorCode);
        // The link stores the Twitter id as the string "7001" under the member's npsn and TWITTER.
        assertEquals("7001", server.state().area(SnsRoutes.Links.class).snsByNpsn.get(user.npsn).get(TWITTER));
        AtomicReference<NXToyResult> reply = new AtomicReference<>();
        NXPSNSManager.getInstance().queryAllConnectionStatus(activity, reply::set);
        List<NXAuthConnectionStatus> statuses = ((NXAuthConnectionStatusListResult) StubServerTestSupport.await(reply)).result.list;
        // isConnect is an int flag, and 1 means the Twitter entry reports connected.
        assertEquals(1, statuses.stream().filter(status -> status.type == TWITTER).findFirst().get().isConnect);
    }

    @Test
    public void twitterSignInRefusedOnTheAuthorizationPageFails() throws Exception {
        NXToyResult refused = connectTwitter(false);

        assertEquals(NXToyErrorCode.TWITTER_LOGIN_USER_CANCELED.getCode(), refused.errorCode);
        // Null means no link entry exists for the npsn at all, not only that the Twitter key is
        // missing.
        assertNull(server.state().area(SnsRoutes.Links.class).snsByNpsn.get(user.npsn));
    }

    @Test
    public void facebookAccountIsLinkedAndUnlinked() throws Exception {
        NXToyResult linked = connectFacebook();

        assertEquals(0, linked.errorCode);
        assertEquals("fb-100", server.state().area(SnsRoutes.Links.class).snsByNpsn.get(user.npsn).get(FACEBOOK));
        // Connecting also turns on the session's Facebook flag.
        assertTrue(NXToySessionManager.getInstance().getSnsEnable(FACEBOOK));

        AtomicReference<NXToyResult> reply = new AtomicReference<>();
        NXPSNSManager.getInstance().disconnectFromNpsn(activity, FACEBOOK, reply::set);
        NXToyResult unlinked = StubServerTestSupport.await(reply);

        assertEquals(0, unlinked.errorCode);
        assertNull(server.state().area(SnsRoutes.Links.class).snsByNpsn.get(user.npsn).get(FACEBOOK));
        assertFalse(NXToySessionManager.getInstance().getSnsEnable(FACEBOOK));
        // Unlinking also logs out of Facebook, so no current access token remains.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void friendsAreSplitByWhetherTheyHaveAnAccount() throws Exception {
        Profile linkedFriend = new Profile("fb-200", "Ara", null, "Lee", "Ara Lee", null);
        Profile newFriend = new Profile("fb-300", "Jun", null, "Park", "Jun Park", null);
        StubState.User friendUser = server.state().addUser(NXToyLoginType.LoginTypeEmail.getValue(), "ara@mail.example", "secret1");
        // Linking friendUser to fb-200 gives that friend an account here, while fb-300 stays
        // without a link.
        server.state().area(SnsRoutes.Links.class).snsByNpsn.put(friendUser.npsn, Collections.singletonMap(FACEBOOK, "fb-200"));
        // Replaces setUp's account with one whose friend list holds both fb-200 and fb-300.
        LoginManager.setSignedInAccount(new Profile("fb-100", "Min", null, "Kim", "Min Kim", null),
                Arrays.asList("public_profile", "user_friends"), Arrays.asList(linkedFriend, newFriend), Collections.<Profile>emptyList());
        connectFacebook();
        // Sets the session type to Facebook after the connect and before the friend query, which
        // passes null as its second argument.
        NXToySessionManager.getInstance().getSession().setType(FACEBOOK);

        AtomicReference<NXToyResult> reply = new AtomicReference<>();
        NXPSNSManager.getInstance().getFriends(activity, null, reply::set);
        NXToyFriendsResult friends = (NXToyFriendsResult) StubServerTestSupport.await(reply);

        assertEquals(0, friends.errorCode);
        // The linked friend comes back in friends with its npsn, and the unlinked one comes back
        // in invites by its Facebook id.
        assertEquals(1, friends.result.friends.size());
        assertEquals(friendUser.npsn, friends.result.friends.get(0).npsn);
        assertEquals(1, friends.result.invites.size());
        assertEquals("fb-300", friends.result.invites.get(0).memID);
    }

    @Test
    public void linkedAccountsProfilesAndFriendsAreAnsweredThroughNPAccount() throws Exception {
        TwitterRoutes.Accounts twitter = server.state().area(TwitterRoutes.Accounts.class);
        TwitterRoutes.Account minKim = twitter.addAccount(7001, "min_kim", "Min Kim", "tweet1");
        // Twitter answers 20 friends a page.
        for (int id = 7002; id <= 7022; id++) {
            // Ids 7002 through 7022 make 21 friends: page 0 holds 20 and sets hasNext to 1, and
            // page 1 holds only 7022 and sets hasNext to 0, as asserted below.
            minKim.friends.add(twitter.addAccount(id, "friend" + id, "Friend " + id, null));
        }
        LoginManager.setSignedInAccount(new Profile("fb-100", "Min", null, "Kim", "Min Kim", null), Arrays.asList("public_profile", "user_friends"),
                Collections.singletonList(new Profile("fb-200", "Ara", null, "Lee", "Ara Lee", null)), Collections.<Profile>emptyList());
        // Both connects file their links under the same member npsn from setUp.
        connectTwitter(true);
        connectFacebook();
        NPAccount account = NPAccount.getInstance(activity);

        NXToyUserInfoResult facebookProfile = (NXToyUserInfoResult) call(reply -> account.snsGetUserInfo(FACEBOOK, activity, reply::set));
        NXToyUserInfoResult twitterProfile = (NXToyUserInfoResult) call(reply -> account.snsGetUserInfo(TWITTER, activity, reply::set));
        // The third argument is the page index, 0 then 1.
        NXToyFriendsResult firstPage = (NXToyFriendsResult) call(reply -> account.getFriends(activity, TWITTER, 0, "invites", reply::set));
        NXToyFriendsResult nextPage = (NXToyFriendsResult) call(reply -> account.getFriends(activity, TWITTER, 1, "invites", reply::set));
        // The result map's "friends" list holds the single fb-200 profile set above.
        NXToyMapResult facebookFriends = (NXToyMapResult) call(reply -> account.fbGetFriends(activity, 0, reply::set));

        assertEquals("fb-100", facebookProfile.result.npsnUserInfo.subID);
        // requestTag shows which provider path answered each profile request.
        assertEquals(NXToyRequestTag.SNSGetUserInfoWithFacebook.getValue(), facebookProfile.requestTag);
        assertEquals("Min Kim", twitterProfile.result.npsnUserInfo.name);
        assertEquals(NXToyRequestTag.SNSGetUserInfoWithTwitter.getValue(), twitterProfile.requestTag);
        assertEquals(20, firstPage.result.invites.size());
        assertEquals(1, firstPage.result.hasNext);
        assertEquals("7022", nextPage.result.invites.get(0).memID);
        assertEquals(0, nextPage.result.hasNext);
        assertEquals(NXToyRequestTag.GetFriends.getValue(), nextPage.requestTag);
        assertEquals(1, ((List<?>) facebookFriends.result.get("friends")).size());
    }

    @Test
    public void purchaseIsLoggedAsAFacebookAppEvent() {
        NXPSNSManager.getInstance().fbLogPurchase(4.99, "USD", "{\"item\":\"gems\"}");

        // Reads the last logged event, since the logger's list may already hold earlier ones; the
        // JSON item field comes back as its own bundle entry.
        Bundle event = AppEventsLogger.getLoggedEvents().get(AppEventsLogger.getLoggedEvents().size() - 1);
        assertEquals("purchase", event.getString("event"));
        assertEquals("4.99", event.getString("amount"));
        assertEquals("gems", event.getString("item"));
    }

    @Test
    public void facebookAccountOfAnotherMemberIsRefusedAndSignedOut() throws Exception {
        // The first connect links fb-100 to the setUp member before the session is switched to a
        // second member.
        connectFacebook();
        signedInEmailUser("other@mail.example");

        // Connecting the same Facebook account for the second member is refused, and the test also
        // expects Facebook signed out and the session flag off.
        NXToyResult refused = connectFacebook();

        assertEquals(NXToyErrorCode.SNS_ALREADY_LOGIN.getCode(), refused.errorCode);
        assertFalse(NXToySessionManager.getInstance().getSnsEnable(FACEBOOK));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void noFacebookAccountOnTheDeviceFailsTheLogin() throws Exception {
        // Clears setUp's account so that the device has no Facebook account, which the SDK reports
        // as a user cancel.
        LoginManager.setSignedInAccount(null, null, null, null);

        NXToyResult failed = connectFacebook();

        assertEquals(NXToyErrorCode.FACEBOOK_LOGIN_USER_CANCELED.getCode(), failed.errorCode);
        assertNull(server.state().area(SnsRoutes.Links.class).snsByNpsn.get(user.npsn));
    }
}
