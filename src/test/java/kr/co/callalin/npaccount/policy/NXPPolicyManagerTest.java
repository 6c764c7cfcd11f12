package kr.co.callalin.npaccount.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.stubserver.PushRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.callalin.stubserver.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushErrorCode;
import kr.co.callalin.npaccount.push.NXPPushPolicies;

@RunWith(RobolectricTestRunner.class)
public class NXPPolicyManagerTest {

    private StubServer server;
    private StubState.User user;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServerTestSupport.startServerAndSdk();
        context = RuntimeEnvironment.getApplication();
        user = server.state().addUser(NXToyLoginType.LoginTypeEmail.getValue(), "player@mail.example", "secret1");
        NXToySession session = NXToySessionManager.getInstance().getSession();
        session.setNpsn(user.npsn);
        session.setNPToken(server.state().issueNpToken(user));
        session.setType(NXToyLoginType.LoginTypeEmail.getValue());
        NXPPush.initialize(context);
    }

    private NXToyResult setPushPolicy(boolean ad, boolean night) throws InterruptedException {
        NXPPushPolicies policies = new NXPPushPolicies();
        policies.setEnableAdPolicy(ad);
        policies.setEnableNightPolicy(night);
        AtomicReference<NXToyResult> reply = new AtomicReference<>();
        NXPPolicyManager.getInstance().setPushPolicy(context, policies, reply::set);
        return StubServerTestSupport.await(reply);
    }

    @Test
    public void pushPolicyIsSetAndReadBackAfterTheTokenIsRegistered() throws Exception {
        NXPPush.registerPush(context, "device-token-1");
        PushRoutes.PushState pushState = server.state().area(PushRoutes.PushState.class);
        for (int i = 0; i < 1000 && !pushState.tokens.containsKey(user.npsn); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        NXToyResult set = setPushPolicy(true, false);
        AtomicReference<NXToyResult> read = new AtomicReference<>();
        NXPPolicyManager.getInstance().getPushPolicy(context, read::set);
        NXToyGetPushPolicyResult result = (NXToyGetPushPolicyResult) StubServerTestSupport.await(read);

        assertEquals("device-token-1", pushState.tokens.get(user.npsn));
        assertEquals(0, set.errorCode);
        assertEquals(0, result.errorCode);
        assertTrue(result.result.policies.getAdPolicy().isEnabled());
        assertFalse(result.result.policies.getNightPolicy().isEnabled());
    }

    @Test
    public void pushPolicyOfAUserWithNoRegisteredNpsnIsRefused() throws Exception {
        NXToyResult set = setPushPolicy(true, true);

        assertEquals(NXPPushErrorCode.NotRegisteredNpsn.getValue(), set.errorCode);
        assertFalse(server.state().area(PushRoutes.PushState.class).policies.containsKey(user.npsn));
    }
}
