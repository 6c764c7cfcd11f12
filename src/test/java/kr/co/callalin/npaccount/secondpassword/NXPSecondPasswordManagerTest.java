/*
 * Runs NXPSecondPasswordManager's register, verify and unregister screens against the stub server
 * for an email user that setUp signs in. Second-password state on the server lives in
 * SecondPasswordRoutes.Accounts, one record per npsn. registeredOnServer writes that record
 * directly, so a test can start from a registered account. Screens are fragments on the activity:
 * screen(type) idles the main looper until a resumed fragment's view has that type, and waitFor
 * also polls the reply the manager's callback fills.
 */
package kr.co.callalin.npaccount.secondpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPPasswordEditText;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordPendingView;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordRegisterView;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordSetupView;
import kr.co.callalin.toy.android.ui.secondpassword.view.NXPSecondPasswordVerifyView;

@RunWith(RobolectricTestRunner.class)
public class NXPSecondPasswordManagerTest {

    private static final String EMAIL = "player@mail.example";

    private StubServer server;
    private StubState.User user;
    private Activity activity;
    /**
     * Filled by the manager's callback; null means no result has been delivered.
     */
    private final AtomicReference<NXToyResult> reply = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = StubServerTestSupport.startServerAndSdk();
        // Creates the locale manager with the application before any screen needs localized
        // strings.
        NXToyLocaleManager.getInstance(RuntimeEnvironment.getApplication());
        // The user exists on the server and the session carries its npsn and an issued token, so
        // requests are authorized as this user.
        user = server.state().addUser(NXToyLoginType.LoginTypeEmail.getValue(), EMAIL, "secret1");
        NXToySession session = NXToySessionManager.getInstance().getSession();
        session.setType(NXToyLoginType.LoginTypeEmail.getValue());
        session.setNpsn(user.npsn);
        session.setNPToken(server.state().issueNpToken(user));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private SecondPasswordRoutes.Account account() {
        // Looks up the per-user second-password record again on each call, so it reflects the
        // server's latest writes.
        return server.state().area(SecondPasswordRoutes.Accounts.class).of(user.npsn);
    }

    private void registeredOnServer(String password) {
        SecondPasswordRoutes.Account account = account();
        account.email = EMAIL;
        account.password = password;
        // Sets the record straight to Registered with a known password, skipping the email step.
        account.status = NXPSecondPasswordState.Registered;
    }

    private NXPSecondPasswordVerifyView verifyScreenOfRegisteredUser() throws InterruptedException {
        registeredOnServer("135790");
        // Verifying a registered user opens the verify view.
        NXPSecondPasswordManager.getInstance().verifySecondPassword(activity, reply::set);
        return screen(NXPSecondPasswordVerifyView.class);
    }

    /**
     * Idles the main looper (the replies of the stand-in server come through it) until found gives
     * something.
     */
    private static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        // Runs up to 1000 rounds of idling and 10 ms sleeps. A null result means keep waiting, so
        // boolean checks return true or null.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = found.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("Nothing came");
    }

    /**
     * The root view of the second password screen of that type that is showing now.
     */
    private <T extends View> T screen(Class<T> type) throws InterruptedException {
        return waitFor(() -> {
            for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                // Earlier screens may remain in the fragment manager; only the resumed one counts
                // as showing.
                if (type.isInstance(fragment.getView()) && fragment.isResumed()) {
                    return type.cast(fragment.getView());
                }
            }
            return null;
        });
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Appends one digit at a time, as typing would, rather than setting the whole text at once.
     */
    private static void type(NXPPasswordEditText editText, String digits) {
        for (char digit : digits.toCharArray()) {
            editText.append(String.valueOf(digit));
        }
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void registerScreenRegistersTheSecondPasswordAndWaitsForTheEmail() throws Exception {
        NXPSecondPasswordManager.getInstance().setupSecondPassword(activity, reply::set);

        NXPSecondPasswordRegisterView register = screen(NXPSecondPasswordRegisterView.class);
        ((NXInputEditView) register.findViewById(R.id.nxp_second_password_register_input_email)).setText(EMAIL);
        ((NXInputEditView) register.findViewById(R.id.nxp_second_password_register_input_password)).setText("246802");
        ((NXInputEditView) register.findViewById(R.id.nxp_second_password_register_input_confirm_password)).setText("246802");
        View confirm = register.findViewById(R.id.nxp_second_password_register_confirm);
        // The confirm button is enabled once the email, password and matching confirmation are
        // filled in.
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        AlertDialog emailCheck = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the entered email before anything is sent.
        assertEquals(EMAIL, text(emailCheck.findViewById(android.R.id.content), R.id.nxp_second_password_register_confirm_email_id));
        emailCheck.findViewById(R.id.nxp_second_password_register_confirm_confirm_button).performClick();

        NXPSecondPasswordPendingView pending = screen(NXPSecondPasswordPendingView.class);
        assertEquals(EMAIL, text(pending, R.id.nxp_second_password_pending_email));
        // After confirming, the server holds the new password, marks the record Processing and has
        // queued one mail link.
        assertEquals(NXPSecondPasswordState.Processing, account().status);
        assertEquals("246802", account().password);
        assertEquals(1, server.state().area(SecondPasswordRoutes.Accounts.class).mailLinks.size());

        pending.findViewById(R.id.closeBtn).performClick();
        // Closing the pending view delivers the result: success with Processing, tagged
        // SetupSecondPassword.
        NXToySecondPasswordResult result = (NXToySecondPasswordResult) waitFor(reply::get);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        assertEquals(NXPSecondPasswordState.Processing.getValue(), result.result.authStatus);
        assertEquals(NXToyRequestTag.SetupSecondPassword.getValue(), result.requestTag);
    }

    @Test
    public void verifyScreenShowsTheTriesLeftForAWrongPasswordAndPassesTheRightOne() throws Exception {
        NXPSecondPasswordVerifyView verify = verifyScreenOfRegisteredUser();
        NXPPasswordEditText input = verify.findViewById(R.id.nxp_second_password_verify_password_edit_text);
        type(input, "123456");
        // The error message takes the number of tries left; the first wrong password leaves 4.
        String triesLeft = String.format(string(R.string.npres_second_password_verify_view_error_msg_verfiy_fail), 4);
        waitFor(() -> triesLeft.equals(text(verify, R.id.nxp_second_password_verify_description_or_error)) ? true : null);
        // A wrong password empties the input, so the next six digits start fresh.
        assertEquals(0, input.length());

        type(input, "135790");
        NXToySecondPasswordResult result = (NXToySecondPasswordResult) waitFor(reply::get);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        assertEquals(NXPSecondPasswordState.Registered.getValue(), result.result.authStatus);
        assertEquals(NXToyRequestTag.VerifySecondPassword.getValue(), result.requestTag);
        // The right password resets the server's failure count to 0.
        assertEquals(0, account().failures);
    }

    @Test
    public void rotatingTheDeviceClosesTheScreenItCannotRestore() throws Exception {
        // The controller is kept so the same activity can be recreated, as on rotation.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        verifyScreenOfRegisteredUser();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // After recreation the dialog fragment is gone rather than restored.
        assertNull(controller.get().getFragmentManager().findFragmentByTag(NXPSecondPasswordDialog.TAG));
    }

    @Test
    public void fifthWrongPasswordLocksItAndShowsTheLockedScreen() throws Exception {
        NXPSecondPasswordVerifyView verify = verifyScreenOfRegisteredUser();
        NXPPasswordEditText input = verify.findViewById(R.id.nxp_second_password_verify_password_edit_text);
        // Wrong tries one to four show 4, 3, 2 and 1 tries left. Each wait makes sure the server
        // answered before the next entry.
        for (int triesLeft = 4; triesLeft >= 1; triesLeft--) {
            type(input, "000000");
            String error = String.format(string(R.string.npres_second_password_verify_view_error_msg_verfiy_fail), triesLeft);
            waitFor(() -> error.equals(text(verify, R.id.nxp_second_password_verify_description_or_error)) ? true : null);
        }
        // The fifth wrong password locks the account instead of showing a count.
        type(input, "000000");

        NXPSecondPasswordPendingView locked = screen(NXPSecondPasswordPendingView.class);
        assertEquals(string(R.string.npres_second_password_pending_view_title_text_locked), text(locked, R.id.title));
        assertEquals(NXPSecondPasswordState.Locked, account().status);
        // Locking shows the locked pending screen without delivering a result to the callback.
        assertNull(reply.get());
    }

    @Test
    public void setupScreenUnregistersAfterTheRightPassword() throws Exception {
        registeredOnServer("135790");
        NXPSecondPasswordManager.getInstance().setupSecondPassword(activity, reply::set);

        // From the setup view of a registered account, unregister leads to the verify view.
        screen(NXPSecondPasswordSetupView.class).findViewById(R.id.nxp_second_password_setup_unregister_button).performClick();
        NXPSecondPasswordVerifyView verify = screen(NXPSecondPasswordVerifyView.class);
        type((NXPPasswordEditText) verify.findViewById(R.id.nxp_second_password_verify_password_edit_text), "135790");

        NXToySecondPasswordResult result = (NXToySecondPasswordResult) waitFor(reply::get);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        assertEquals(NXPSecondPasswordState.Unregistered.getValue(), result.result.authStatus);
        assertEquals(NXPSecondPasswordState.Unregistered, account().status);
        // After unregistering, the server clears the password and sets the status to Unregistered.
        assertNull(account().password);
    }
}
