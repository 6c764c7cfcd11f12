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

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;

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
        server = StubServerTestSupport.startServerAndSdk();
        // A service with no terms to agree to at sign-in (NPAccountForUnityTest agrees to them).
        server.state().area(TermsRoutes.TermsState.class).terms.clear();
        NXToySessionManager.getInstance().removeSession();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        account = NPAccount.getInstance(activity);
        // The sign-in providers of this screen.
        NXPProviderManager.getInstance().initialize(activity);
    }

    @After
    public void tearDown() {
        GoogleSignInApi.setSignedInAccount(null);
        // The store that a relaunched SDK started, as the billing tests leave it.
        shadowOf(Looper.getMainLooper()).idle();
        if (NexonStore.isInitialized()) {
            NexonStore.dispose();
        }
    }

    private static NXToyResult call(Consumer<AtomicReference<NXToyResult>> job) throws InterruptedException {
        AtomicReference<NXToyResult> reply = new AtomicReference<>();
        job.accept(reply);
        return StubServerTestSupport.await(reply);
    }

    /**
     * Signs in with the device's Google account, its sign-in screen answering as Android does.
     */
    private NXToyResult signInWithGoogle(GoogleSignInAccount googleAccount) throws InterruptedException {
        GoogleSignInApi.setSignedInAccount(googleAccount);
        return call(reply -> {
            account.login(activity, NPAccount.LoginTypeGoogle, reply::set);
            int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
            account.onActivityResult(activity, requestCode, Activity.RESULT_OK, new Intent(), null);
        });
    }

    /**
     * The first sign-in was refused with the code, the second signed the member in.
     */
    private static void assertRefusedThenSignedIn(NXToyErrorCode code, NXToyResult refused, NXToyResult signedIn, StubState.User member) {
        assertEquals(code.getCode(), refused.errorCode);
        assertEquals(0, signedIn.errorCode);
        assertEquals(member.npsn, ((NXToyLoginResult) signedIn).result.npSN);
    }

    @Test
    public void theGameCenterPlayerSignsInOnTheServer() throws Exception {
        GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount("player-7", "player@mail.example", "Player", null, null));

        NXToyLoginResult login = (NXToyLoginResult) call(reply -> account.login(activity, NPAccount.LoginTypeGameCenter, reply::set));

        StubState.User player = server.state().findUser(NPAccount.LoginTypeGameCenter, "player-7");
        assertEquals(0, login.errorCode);
        assertEquals(player.npsn, login.result.npSN);
        assertEquals(player.npsn, NXToySessionManager.getInstance().getSession().getNpsn());
        assertEquals(NPAccount.LoginTypeGameCenter, account.getLoginType());
        assertEquals(NXToyRequestTag.Login.getValue(), login.requestTag);
    }

    @Test
    public void aMemberSignedInOnAnotherDeviceIsResolvedHere() throws Exception {
        StubState.User member = server.state().addUser(NPAccount.LoginTypeGoogle, "g-42", "id-token-42");
        member.signedInElsewhere = true;

        NXToyResult refused = signInWithGoogle(new GoogleSignInAccount("g-42", "player@mail.example", "Player", "id-token-42", null));
        NXToyResult resolved = call(reply -> account.resolveAlreadyLoginedUser(activity, reply::set));

        assertRefusedThenSignedIn(NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE, refused, resolved, member);
    }

    @Test
    public void aWithdrawingNexonComMemberIsRecoveredWithItsPassword() throws Exception {
        StubState.User member = server.state().addUser(NXToyLoginType.LoginTypeNXCom.getValue(), "player@mail.example", "secret1");
        member.withdrawing = true;

        NXToyResult refused = call(reply -> {
            account.login(activity, NXToyLoginType.LoginTypeNXCom.getValue(), reply::set);
            shadowOf(Looper.getMainLooper()).idle();
            View dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("NPNXComLoginDialog")).getView();
            ((NXInputEditView) dialog.findViewById(R.id.etIdInput)).setText(member.userId);
            ((NXInputEditView) dialog.findViewById(R.id.etPasswordInput)).setText("secret1");
            dialog.findViewById(R.id.nplogin_login_btn).performClick();
        });
        NXToyResult recovered = call(reply -> account.recoverUser(activity, reply::set));

        assertRefusedThenSignedIn(NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER, refused, recovered, member);
    }

    @Test
    public void aRelaunchKeepsTheServiceIdForTheSessionAfterLogout() throws Exception {
        NXToySessionManager sessions = NXToySessionManager.getInstance();
        String serviceId = sessions.getSession().getServiceId();
        // A new process: the session kept by the last run has the service id, the session manager
        // has not been handed it, and the SDK starts again.
        sessions.setServiceId(null);
        sessions.getSession().setServiceId(serviceId);
        sessions.saveSession();
        Field instance = NPAccount.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NPAccount relaunched = NPAccount.getInstance(activity);

        call(reply -> relaunched.logout(reply::set));

        assertEquals(serviceId, sessions.getSession().getServiceId());
    }
}
