package kr.co.callalin.npaccount.secondpassword;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.npaccount.R;
import com.callalin.stubserver.SecondPasswordRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.callalin.stubserver.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPPasswordEditText;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordVerifyView;

@RunWith(RobolectricTestRunner.class)
public class NXPSecondPasswordTest {

    private static final String EMAIL = "player@mail.example";

    private StubServer server;
    private StubState.User user;
    private final NXPSecondPassword secondPassword = new NXPSecondPassword();

    @Before
    public void setUp() throws Exception {
        server = StubServerTestSupport.startServerAndSdk();
        user = server.state().addUser(NXToyLoginType.LoginTypeEmail.getValue(), EMAIL, "secret1");
        NXToySession session = NXToySessionManager.getInstance().getSession();
        session.setType(NXToyLoginType.LoginTypeEmail.getValue());
        session.setNpsn(user.npsn);
        session.setNPToken(server.state().issueNpToken(user));
    }

    private SecondPasswordRoutes.Account account() {
        return server.state().area(SecondPasswordRoutes.Accounts.class).of(user.npsn);
    }

    private interface Call {
        void send(NXPSecondPassword.NXPSecondPasswordListener listener);
    }

    /**
     * The state the call succeeded with, or the failed result.
     */
    private static Object answer(Call call) throws InterruptedException {
        AtomicReference<Object> reply = new AtomicReference<>();
        call.send(new NXPSecondPassword.NXPSecondPasswordListener() {
            @Override
            public void onFail(NXToyResult result) {
                reply.set(result);
            }

            @Override
            public void onSuccess(NXPSecondPasswordState status) {
                reply.set(status);
            }
        });
        return StubServerTestSupport.await(reply);
    }

    private void registeredOnServer(String password) {
        account().email = EMAIL;
        account().password = password;
        account().status = NXPSecondPasswordState.Registered;
    }

    @Test
    public void registeredThenVerifiedWrongAndRightThenUnregistered() throws Exception {
        assertEquals(NXPSecondPasswordState.Unregistered, answer(secondPassword::getSecondPasswordInfo));
        assertEquals(NXPSecondPasswordState.Processing, answer(listener -> secondPassword.registerSecondPassword(EMAIL, "246802", listener)));
        assertEquals("246802", account().password);

        registeredOnServer("135790");
        NXToyResult wrong = (NXToyResult) answer(listener -> secondPassword.verifySecondPassword("246802", listener));
        assertEquals(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD.getCode(), wrong.errorCode);
        assertEquals(4, secondPassword.getRemainedCount());
        assertEquals(NXPSecondPasswordState.Registered, answer(listener -> secondPassword.verifySecondPassword("135790", listener)));
        assertEquals(5, secondPassword.getRemainedCount());

        assertEquals(NXPSecondPasswordState.Unregistered, answer(secondPassword::unregisterSecondPassword));
        assertEquals("", secondPassword.getEmailId());
        assertEquals(NXPSecondPasswordState.Unregistered, account().status);
    }

    @Test
    public void fifthWrongPasswordLocksIt() throws Exception {
        registeredOnServer("135790");
        for (int i = 0; i < 4; i++) {
            answer(listener -> secondPassword.verifySecondPassword("000000", listener));
        }
        NXToyResult locked = (NXToyResult) answer(listener -> secondPassword.verifySecondPassword("000000", listener));

        assertEquals(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_LOCKED.getCode(), locked.errorCode);
        assertEquals(NXPSecondPasswordState.Locked, secondPassword.getStatus());
        NXToyResult stillLocked = (NXToyResult) answer(listener -> secondPassword.verifySecondPassword("135790", listener));
        assertEquals(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_LOCKED.getCode(), stillLocked.errorCode);
    }

    @Test
    public void verifyViewColoursOneDotPerTypedDigit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXPSecondPasswordVerifyView verify = (NXPSecondPasswordVerifyView) NXPSecondPasswordVerifyView.createView(activity);
        verify.setDefaultDisplayUI(Configuration.ORIENTATION_PORTRAIT, 0);
        NXPPasswordEditText input = verify.findViewById(R.id.nxp_second_password_verify_password_edit_text);
        LinearLayout dots = verify.findViewById(R.id.nxp_second_password_password_view);

        for (char digit : "123".toCharArray()) {
            input.append(String.valueOf(digit));
        }

        int typed = activity.getColor(R.color.second_password_verify_white_view_enabled);
        int empty = activity.getColor(R.color.second_password_verify_white_view_disabled);
        for (int i = 0; i < dots.getChildCount(); i++) {
            int color = ((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor();
            assertEquals("dot " + i, i < 3 ? typed : empty, color);
        }
    }
}
