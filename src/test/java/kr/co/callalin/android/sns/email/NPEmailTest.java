package kr.co.callalin.android.sns.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;
import com.callalin.stubserver.LoginRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.callalin.stubserver.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.email.ui.NPEmailResetPasswordSuccessDialog;
import kr.co.callalin.mdev.android.view.NXInputEditView;

@RunWith(RobolectricTestRunner.class)
public class NPEmailTest {

    /**
     * Every test uses this address; some seed it as a member, and the sign-up test leaves it
     * unknown.
     */
    private static final String EMAIL = "player@mail.example";

    private StubServer server;
    private Activity activity;
    /**
     * Holds the bundle from the plugin's callback; it stays null until the callback runs, which
     * both await and assertNull rely on.
     */
    private final AtomicReference<Bundle> reply = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // The device's ANDROID_ID, which the SDK sends as uuid2 (Robolectric's device has none).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Starting the server also resets it, so users added in one test do not carry into the
        // next.
        server = StubServerTestSupport.startServerAndSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The view of the dialog shown under tag, once the stand-in's answer has opened it.
     */
    private View dialogView(String tag, int viewId) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds plus idle time, because the dialog
        // opens only after the server's answer is handled on the main looper.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            // The view id is required as well as the fragment, so a fragment that is added but not
            // yet inflated, or a same-tag dialog showing the other branch, is not taken.
            if (dialog != null && dialog.getView() != null && dialog.getView().findViewById(viewId) != null) {
                return dialog.getView();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("No dialog " + tag);
    }

    /**
     * Types the address into the check dialog and continues; the stand-in says whether it is
     * registered, which opens the password (sign-in or sign-up) dialog.
     */
    private View continueWithEmail(int passwordDialogViewId) throws InterruptedException {
        // The callback keeps only the data bundle; the code and text are dropped.
        new NPEmail(activity).login(activity, (code, text, data) -> reply.set(data));
        View check = dialogView("NPEmailLoginCheckDialog", R.id.etIdInput);
        ((NXInputEditView) check.findViewById(R.id.etIdInput)).setText(EMAIL);
        check.findViewById(R.id.btLogin).performClick();
        // The caller picks the expected branch by view id: forgot_btn for a registered address,
        // terms_description for a new one.
        return dialogView("NPEmailLoginDialog", passwordDialogViewId);
    }

    private void typePassword(View view, String password) {
        ((NXInputEditView) view.findViewById(R.id.etPasswordInput)).setText(password);
        // Sends the password; the outcome arrives later, through the callback or the input's
        // message area.
        view.findViewById(R.id.btLogin).performClick();
    }

    @Test
    public void registeredAddressSignsInWithItsPassword() throws Exception {
        // Seeding the address under the email login type makes the server answer that it is
        // registered, which opens the sign-in branch.
        StubState.User user = server.state().addUser(NXToyLoginType.LoginTypeEmail.getValue(), EMAIL, "secret1");

        typePassword(continueWithEmail(R.id.forgot_btn), "secret1");
        Bundle data = StubServerTestSupport.await(reply);

        NXToySession session = NXJsonUtil.fromObject(data.getString(NPAuthPlugin.KEY_TOY_SESSION), NXToySession.class);
        assertEquals(user.npsn, session.getNpsn());
        assertEquals(user.npToken, session.getNptoken());
        // A successful sign-in must also remember the address in preferences.
        assertEquals(EMAIL, activity.getSharedPreferences("nxpEmailUserInfo", Context.MODE_PRIVATE).getString("lastLoginedEmailId", ""));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheCheckPasswordMessage() throws Exception {
        server.state().addUser(NXToyLoginType.LoginTypeEmail.getValue(), EMAIL, "secret1");

        View view = continueWithEmail(R.id.forgot_btn);
        typePassword(view, "wrong");
        // The error text is shown in the message area inside the password input view, not in a
        // separate dialog.
        TextView message = view.findViewById(R.id.etPasswordInput).findViewById(R.id.tvMessageArea);
        // Polls for up to about ten seconds until text appears; if none ever does, the assertion
        // below fails on an empty string.
        for (int i = 0; i < 1000 && message.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(activity.getString(R.string.np_email_login_check_password_msg), message.getText().toString());
        // A refused password must not reach the callback, so reply stays null.
        assertNull(reply.get());
    }

    @Test
    public void newAddressSignsUpAndIsKeptByTheServer() throws Exception {
        // Nothing is seeded, so the server treats the address as new and the sign-up dialog, which
        // has terms_description, opens.
        typePassword(continueWithEmail(R.id.terms_description), "newsecret1");
        Bundle data = StubServerTestSupport.await(reply);

        StubState.User user = server.state().findUser(NXToyLoginType.LoginTypeEmail.getValue(), EMAIL);
        assertNotNull(user);
        NXToySession session = NXJsonUtil.fromObject(data.getString(NPAuthPlugin.KEY_TOY_SESSION), NXToySession.class);
        assertEquals(user.npsn, session.getNpsn());
    }

    @Test
    public void resetPasswordGoesToTheAddressTypedOnItsScreen() throws Exception {
        // The reset mail goes to the address edited on the reset screen, not the one signed in with.
        String other = "other@mail.example";
        server.state().addUser(NXToyLoginType.LoginTypeEmail.getValue(), EMAIL, "secret1");
        // Both addresses are registered, so the reset would be accepted for either; only the
        // recorded set shows which one was used.
        server.state().addUser(NXToyLoginType.LoginTypeEmail.getValue(), other, "secret2");

        continueWithEmail(R.id.forgot_btn).findViewById(R.id.forgot_btn).performClick();
        View reset = dialogView("NPEmailResetPasswordDialog", R.id.btnConfirm);
        ((NXInputEditView) reset.findViewById(R.id.etIdInput)).setText(other);
        reset.findViewById(R.id.btnConfirm).performClick();
        // Waiting for the success dialog makes sure the server has handled the reset before its
        // recorded resets are read.
        dialogView(NPEmailResetPasswordSuccessDialog.TAG, R.id.tvDesc);

        // A singleton set means exactly one reset, for the edited address, and none for the
        // signed-in one.
        assertEquals(Collections.singleton(other), server.state().area(LoginRoutes.LoginState.class).passwordResets);
    }

    @Test
    public void backFromSignInDuringAnNpsnQueryStaysAQuery() throws Exception {
        // After back, a new address ends as NPSN_NOT_FOUND instead of opening sign-up.
        server.state().addUser(NXToyLoginType.LoginTypeEmail.getValue(), EMAIL, "secret1");
        AtomicReference<Integer> code = new AtomicReference<>();
        // queryNpsn is the flow under test; only its result code is kept.
        new NPEmail(activity).queryNpsn(activity, (resultCode, text, data) -> code.set(resultCode));
        View check = dialogView("NPEmailLoginCheckDialog", R.id.etIdInput);
        ((NXInputEditView) check.findViewById(R.id.etIdInput)).setText(EMAIL);
        check.findViewById(R.id.btLogin).performClick();
        // Back on the sign-in dialog must return to the check dialog, which is waited for again
        // below.
        dialogView("NPEmailLoginDialog", R.id.forgot_btn).findViewById(R.id.backBtn).performClick();

        check = dialogView("NPEmailLoginCheckDialog", R.id.etIdInput);
        ((NXInputEditView) check.findViewById(R.id.etIdInput)).setText("new@mail.example");
        // This address is not seeded, so in a query it must end with the not-found code instead of
        // a sign-up dialog.
        check.findViewById(R.id.btLogin).performClick();

        assertEquals(NXToyErrorCode.NPSN_NOT_FOUND.getCode(), (int) StubServerTestSupport.await(code));
    }
}
