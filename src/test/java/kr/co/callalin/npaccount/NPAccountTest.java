package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.store.NexonStore;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.callalin.stubserver.StubState;
import com.callalin.stubserver.TermsRoutes;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXToyLeaderboardScoreResult;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.toy.api.result.NXToyBillingResult;

/**
 * Signing in through the SDK's facade with the device's accounts and the stand-in server's
 * members, and what a relaunch keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class NPAccountTest {

    private StubServer server;
    private Activity activity;
    private NPAccount account;

    @Before
    public void setUp() throws Exception {
        // The device's ANDROID_ID, which the SDK sends as uuid2 (Robolectric's device has none).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Starting the server resets its state, so the terms change below applies to a fresh
        // state.
        server = StubServerTestSupport.startServerAndSdk();
        // A service with no terms to agree to at sign-in (NPAccountForUnityTest agrees to them).
        server.state().area(TermsRoutes.TermsState.class).terms.clear();
        // Drops the session a previous test kept, so each test starts with no member signed in.
        NXToySessionManager.getInstance().removeSession();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // NPAccount is a singleton; the relaunch test replaces its instance by reflection to build
        // a fresh one.
        account = NPAccount.getInstance(activity);
        // The sign-in providers of this screen.
        NXPProviderManager.getInstance().initialize(activity);
    }

    @After
    public void tearDown() {
        // The device account is static and would otherwise leak into the next test.
        GoogleSignInApi.setSignedInAccount(null);
        // The store that a relaunched SDK started, as the billing tests leave it.
        shadowOf(Looper.getMainLooper()).idle();
        // Guarded because most tests never start the store.
        if (NexonStore.isInitialized()) {
            NexonStore.dispose();
        }
    }

    /**
     * The job must pass reply::set as the facade's callback; await fails after about ten seconds
     * if it is never called. Callers cast the result to the concrete type they expect.
     */
    private static NXToyResult call(Consumer<AtomicReference<NXToyResult>> job) throws InterruptedException {
        AtomicReference<NXToyResult> reply = new AtomicReference<>();
        job.accept(reply);
        return StubServerTestSupport.await(reply);
    }

    /**
     * Signs in with the device's Google account (put there when not null), its sign-in screen
     * answering as Android does.
     */
    private NXToyResult signInWithGoogle(GoogleSignInAccount googleAccount) throws InterruptedException {
        // With null, the account already set on the stub is used, as the sign-in after logout
        // needs.
        if (googleAccount != null) {
            GoogleSignInApi.setSignedInAccount(googleAccount);
        }
        return call(reply -> {
            account.login(activity, NPAccount.LoginTypeGoogle, reply::set);
            // The request code the facade started its Google screen with is handed back with the
            // result, as a host activity would forward it.
            int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
            account.onActivityResult(activity, requestCode, GoogleSignInApi.answerSignInScreen(), new Intent(), null);
        });
    }

    /**
     * Signs in on the Nexon.com screen, or closes it when password is null.
     */
    private NXToyResult signInOnNexonCom(String id, String password) throws InterruptedException {
        return call(reply -> {
            account.login(activity, NXToyLoginType.LoginTypeNXCom.getValue(), reply::set);
            shadowOf(Looper.getMainLooper()).idle();
            // One idle must open the dialog; if it does not, the fragment lookup gives null and
            // this line throws.
            View dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("NPNXComLoginDialog")).getView();
            if (password == null) {
                // Closing the screen ends the sign-in as cancelled by the user, which the billing
                // test checks.
                dialog.findViewById(R.id.closeBtn).performClick();
                return;
            }
            ((NXInputEditView) dialog.findViewById(R.id.etIdInput)).setText(id);
            ((NXInputEditView) dialog.findViewById(R.id.etPasswordInput)).setText(password);
            dialog.findViewById(R.id.nplogin_login_btn).performClick();
        });
    }

    /**
     * The first sign-in was refused with the code, the second signed the member in.
     */
    private static void assertRefusedThenSignedIn(NXToyErrorCode code, NXToyResult refused, NXToyResult signedIn, StubState.User member) {
        assertEquals(code.getCode(), refused.errorCode);
        assertEquals(0, signedIn.errorCode);
        // A successful sign-in reply is cast to NXToyLoginResult to read its member number.
        assertEquals(member.npsn, ((NXToyLoginResult) signedIn).result.npSN);
    }

    @Test
    public void theGameCenterPlayerSignsInOnTheServer() throws Exception {
        // The game-platform sign-in uses the same stubbed account; the server keys the member by
        // "player-7", which is looked up below.
        GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount("player-7", "player@mail.example", "Player", null, null));

        // No screen is answered here: the reply comes without an onActivityResult.
        NXToyLoginResult login = (NXToyLoginResult) call(reply -> account.login(activity, NPAccount.LoginTypeGameCenter, reply::set));

        // The member is created by this sign-in rather than seeded, hence isNewUser 1.
        StubState.User player = server.state().findUser(NPAccount.LoginTypeGameCenter, "player-7");
        assertEquals(0, login.errorCode);
        assertEquals(player.npsn, login.result.npSN);
        assertEquals(player.npsn, NXToySessionManager.getInstance().getSession().getNpsn());
        assertEquals(NPAccount.LoginTypeGameCenter, account.getLoginType());
        assertEquals(NXToyRequestTag.Login.getValue(), login.requestTag);
        assertEquals(1, login.result.isNewUser);
        assertEquals(player.umKey, login.result.umKey);
    }

    @Test
    public void aGuestLinksGoogleAndSignsInWithItAgainAfterLogout() throws Exception {
        NXToyLoginResult guest = (NXToyLoginResult) call(reply -> account.login(activity, NPAccount.LoginTypeGuest, reply::set));
        // Signing in with Google while the guest is signed in must link to the guest, so both
        // carry the same npSN.
        NXToyLoginResult linked = (NXToyLoginResult) signInWithGoogle(new GoogleSignInAccount("g-42", "player@mail.example", "Player", "id-token-42", null));
        // Google gives a new token at each sign-in; signing out leaves the account on the device.
        GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount("g-42", "player@mail.example", "Player", "id-token-43", null));
        call(reply -> account.logout(reply::set));
        // Null keeps the account with the newer token set above.
        NXToyLoginResult again = (NXToyLoginResult) signInWithGoogle(null);

        assertEquals(guest.result.npSN, linked.result.npSN);
        assertEquals(0, again.errorCode);
        assertEquals(guest.result.npSN, again.result.npSN);
        // The linked member already exists, so this sign-in is not a new user.
        assertEquals(0, again.result.isNewUser);
    }

    @Test
    public void aSignInWhoseTermsScreenIsClosedLeavesNoMemberSignedIn() throws Exception {
        // One term makes the terms screen appear during sign-in.
        server.state().area(TermsRoutes.TermsState.class).addTerm(1, "Terms of service", -1, 0);
        AtomicReference<NXToyResult> reply = new AtomicReference<>();
        account.login(activity, NPAccount.LoginTypeGuest, reply::set);
        // Waits until the latest dialog shows its close button, then presses the positive button
        // of the alert that follows to finish closing.
        StubServerTestSupport.shown(R.id.closeBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_positive).performClick();

        NXToyResult closed = StubServerTestSupport.await(reply);
        // getUserInfo shows whether any member was left signed in after the closed sign-in.
        NXToyResult userInfo = call(userReply -> account.getUserInfo(userReply::set));

        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), closed.errorCode);
        assertEquals(NXToyRequestTag.Login.getValue(), closed.requestTag);
        assertEquals(NXToyErrorCode.NOT_FOUND_LOGIN_INFO.getCode(), userInfo.errorCode);
    }

    @Test
    public void aMemberSignedInOnAnotherDeviceIsResolvedHere() throws Exception {
        // The Google member is seeded with the same token the device account below sends.
        StubState.User member = server.state().addUser(NPAccount.LoginTypeGoogle, "g-42", "id-token-42");
        // The flag makes the server refuse the first sign-in with the resolve code;
        // resolveAlreadyLoginedUser then signs the member in here.
        member.signedInElsewhere = true;

        NXToyResult refused = signInWithGoogle(new GoogleSignInAccount("g-42", "player@mail.example", "Player", "id-token-42", null));
        NXToyResult resolved = call(reply -> account.resolveAlreadyLoginedUser(activity, reply::set));

        assertRefusedThenSignedIn(NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE, refused, resolved, member);
    }

    @Test
    public void aWithdrawingNexonComMemberIsRecoveredWithItsPassword() throws Exception {
        StubState.User member = server.state().addUser(NXToyLoginType.LoginTypeNXCom.getValue(), "player@mail.example", "secret1");
        // The flag makes the server refuse with the withdrawal code until recoverUser is called.
        member.withdrawing = true;

        NXToyResult refused = signInOnNexonCom(member.userId, "secret1");
        NXToyResult recovered = call(reply -> account.recoverUser(activity, reply::set));

        assertRefusedThenSignedIn(NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER, refused, recovered, member);
    }

    @Test
    public void theGameCenterJobsAreHandedOnUntilItsLogout() throws Exception {
        GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount("player-7", "player@mail.example", "Player", null, null));
        // The game platform is connected first so the score calls have a signed-in player.
        call(reply -> account.connect(activity, reply::set));
        call(reply -> account.submitScoreImmediate(activity, "stars", 120, reply::set));

        NXToyLeaderboardScoreResult score = (NXToyLeaderboardScoreResult) call(reply -> account.loadCurrentPlayerLeaderboardScore(activity, "stars", 2, 0, reply::set));
        // With a null callback the capture starts an activity for result, whose intent is read
        // below.
        account.screenCapture(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        NXToyResult loggedOut = call(reply -> account.logoutGamePlatform(activity, reply::set));
        // After the game platform's logout the same load must fail, with 90611 expected.
        NXToyResult afterLogout = call(reply -> account.loadCurrentPlayerLeaderboardScore(activity, "stars", 2, 0, reply::set));

        assertEquals(120, score.result.score.rawScore);
        assertEquals(NXToyRequestTag.LoadCurrentPlayerScore.getValue(), score.requestTag);
        assertEquals("com.google.android.gms.games.SHOW_VIDEO_OVERLAY", capture.getAction());
        assertEquals(0, loggedOut.errorCode);
        assertEquals(NXToyRequestTag.LogoutGamePlatform.getValue(), loggedOut.requestTag);
        assertEquals(90611, afterLogout.errorCode);
    }

    @Test
    public void loginUserInfoAndBillingRepliesCarryTheirCallsTags() throws Exception {
        StubServerTestSupport.addBillingService();
        AtomicReference<Object> storeStarted = new AtomicReference<>();
        // The callback stores String.valueOf(error), so even a null error becomes the non-null
        // string "null" and lets await return.
        NexonStore.initialize(RuntimeEnvironment.getApplication(), error -> storeStarted.set(String.valueOf(error)));
        StubServerTestSupport.await(storeStarted);
        // With a null password the Nexon.com screen is closed rather than filled in.
        NXToyResult closedLogin = signInOnNexonCom(null, null);
        // A guest sign-in gives the user-info and billing calls a member to act for.
        call(reply -> account.login(activity, NPAccount.LoginTypeGuest, reply::set));

        NXToyResult userInfo = call(reply -> account.getUserInfo(reply::set));
        NXToyResult products = call(reply -> account.billingRequestProducts(Collections.singletonList("gem_100"), reply::set));
        NXToyResult payment = call(reply -> account.billingPayment(null, activity, reply::set));
        NXToyBillingResult restored = (NXToyBillingResult) call(reply -> account.billingRestore(reply::set));

        assertEquals(NPAuthPlugin.CODE_USER_CANCEL, closedLogin.errorCode);
        assertEquals(NXToyRequestTag.Login.getValue(), closedLogin.requestTag);
        assertEquals(NXToyRequestTag.GetUserInfo.getValue(), userInfo.requestTag);
        assertEquals(NXToyRequestTag.BillingRequestProduct.getValue(), products.requestTag);
        assertEquals(NXToyRequestTag.BillingPayment.getValue(), payment.requestTag);
        assertEquals(0, restored.errorCode);
        assertEquals(NXToyRequestTag.BillingRestore.getValue(), restored.requestTag);
        // Nothing was bought, so the restore returns zero transactions.
        assertEquals(0, restored.result.billingTransactions.size());
    }

    @Test
    public void aRelaunchKeepsTheServiceIdForTheSessionAfterLogout() throws Exception {
        NXToySessionManager sessions = NXToySessionManager.getInstance();
        String serviceId = sessions.getSession().getServiceId();
        // A new process: the session kept by the last run has the service id, the session manager
        // has not been handed it, and the SDK starts again.
        sessions.setServiceId(null);
        // Only the kept session carries the service id now, as after a new process starts.
        sessions.getSession().setServiceId(serviceId);
        sessions.saveSession();
        // Clearing NPAccount's static instance makes getInstance build a fresh facade, as a new
        // launch would.
        Field instance = NPAccount.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NPAccount relaunched = NPAccount.getInstance(activity);

        // Logging out through the relaunched facade must leave the service id in the session.
        call(reply -> relaunched.logout(reply::set));

        assertEquals(serviceId, sessions.getSession().getServiceId());
    }
}
