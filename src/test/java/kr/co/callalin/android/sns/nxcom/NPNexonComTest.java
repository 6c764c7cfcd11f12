package kr.co.callalin.android.sns.nxcom;

import static org.junit.Assert.assertEquals;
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

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.callalin.stubserver.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;

@RunWith(RobolectricTestRunner.class)
public class NPNexonComTest {

    private StubServer server;
    private Activity activity;
    private StubState.User user;

    @Before
    public void setUp() throws Exception {
        // The device's ANDROID_ID, which the SDK sends as uuid2 (Robolectric's device has none).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Starting the server resets its state, so the member added below is the only one.
        server = StubServerTestSupport.startServerAndSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // What the SDK's start does (NPAccount): the strings of the login buttons come from it.
        NXToyLocaleManager.getInstance(activity);
        // The member's userId is what the dialog is filled with; its npsn and token are what a
        // successful login must return.
        user = server.state().addUser(NXToyLoginType.LoginTypeNXCom.getValue(), "player@mail.example", "secret1");
    }

    /**
     * Opens the provider's login dialog and types the id and password into it.
     */
    private View typeInLoginDialog(NPNexonCom nexonCom, AtomicReference<Bundle> reply, String password) {
        // Only the data bundle from the callback is kept.
        nexonCom.login(activity, (code, text, data) -> reply.set(data));
        // One idle must be enough to add the dialog; if it is not, the fragment is null and the
        // next line throws.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NPNXComLoginDialog");
        View view = dialog.getView();
        ((NXInputEditView) view.findViewById(R.id.etIdInput)).setText(user.userId);
        ((NXInputEditView) view.findViewById(R.id.etPasswordInput)).setText(password);
        // Sends the login; the view is returned so a test can read its message area once the
        // server has answered.
        view.findViewById(R.id.nplogin_login_btn).performClick();
        return view;
    }

    @Test
    public void logsInThroughTheDialogAndKeepsTheResult() throws Exception {
        NPNexonCom nexonCom = new NPNexonCom(activity);
        AtomicReference<Bundle> reply = new AtomicReference<>();

        typeInLoginDialog(nexonCom, reply, "secret1");
        Bundle data = StubServerTestSupport.await(reply);

        // The result and the session come back as JSON strings under separate keys and are parsed
        // back here.
        NXToyLoginResult result = NXJsonUtil.fromObject(data.getString(NPAuthPlugin.KEY_TOY_RESULT), NXToyLoginResult.class);
        NXToySession session = NXJsonUtil.fromObject(data.getString(NPAuthPlugin.KEY_TOY_SESSION), NXToySession.class);
        assertEquals(0, result.errorCode);
        assertEquals(user.npsn, session.getNpsn());
        assertEquals(user.npToken, session.getNptoken());
        assertEquals(NXToyLoginType.LoginTypeNXCom.getValue(), session.getType());
        // The string kept under "nxcom" in NPSNSPref must be the same result string handed back.
        assertEquals(data.getString(NPAuthPlugin.KEY_TOY_RESULT),
                activity.getSharedPreferences("NPSNSPref", Context.MODE_PRIVATE).getString("nxcom", ""));
    }

    @Test
    public void wrongPasswordKeepsTheDialogOpenWithTheServersError() throws Exception {
        AtomicReference<Bundle> reply = new AtomicReference<>();

        View view = typeInLoginDialog(new NPNexonCom(activity), reply, "wrong");
        TextView message = view.findViewById(R.id.etPasswordInput).findViewById(R.id.tvMessageArea);
        // Polls for up to about ten seconds until the server's error text appears in the password
        // input's message area.
        for (int i = 0; i < 1000 && message.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("Wrong password.", message.getText().toString());
        assertNull(reply.get());
        // The empty default means nothing was kept under "nxcom".
        assertEquals("", activity.getSharedPreferences("NPSNSPref", Context.MODE_PRIVATE).getString("nxcom", ""));
    }
}
