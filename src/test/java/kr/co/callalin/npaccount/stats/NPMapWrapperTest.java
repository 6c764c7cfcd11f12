package kr.co.callalin.npaccount.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.stubserver.AnalyticsRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.callalin.stubserver.StubState;
import com.callalin.stubserver.TermsRoutes;
import com.callalin.npaccount.R;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;

/**
 * The analytics library started with the game's configuration gets the device's signature and
 * reports the app's open; each custom event is checked against the configuration: one with a
 * field the configuration does not know is dropped, a valid one is posted to api/raw under the
 * short column names, signed; a sign-in then reports the login with the user's npsn, and one
 * closed at its terms screen reports none.
 */
@RunWith(RobolectricTestRunner.class)
public class NPMapWrapperTest {

    @Test
    public void customEventIsValidatedAndPostedAndTheSignInReported() throws Exception {
        // The device's ANDROID_ID, which a Nexon.com sign-in sends (Robolectric's device has none).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Starts the server and the SDK pointed at it; the session is then removed so every
        // sign-in below begins with none.
        StubServer server = StubServerTestSupport.startServerAndSdk();
        NXToySessionManager.getInstance().removeSession();
        // The analytics routes record into this object from the server's thread, so it is read
        // only while holding its lock.
        AnalyticsRoutes.State sent = server.state().area(AnalyticsRoutes.State.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Must run before any custom event: events are checked against this configuration, and
        // each one carries "dev" as env.
        NPMapWrapper.loggingStart(activity, read(getClass().getResourceAsStream("/nxsignal/config.json")), "dev");
        // menu_color is not a field the configuration knows, so this event is dropped and only the
        // next one reaches api/raw.
        NPMapWrapper.reportCustomEvent("sdk_action_f", new JSONObject().put("action", "open_menu").put("menu_color", "red"));
        NPMapWrapper.reportCustomEvent("sdk_action_f", new JSONObject().put("action", "open_shop").put("service_id", "2003"));

        List<JsonObject> actions = new ArrayList<>();
        JsonObject launch = null;
        // Up to 300 rounds of 100 ms, about 30 s, ending once the launch event and at least one
        // other event have arrived.
        for (int i = 0; i < 300 && (actions.isEmpty() || launch == null); i++) {
            // Lets work posted to the main thread run before the server's events are read.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            // Rebuilt from the full list each round so an event is never counted twice.
            actions.clear();
            synchronized (sent) {
                for (JsonObject event : sent.events) {
                    if (event.get("et").getAsString().equals("launch_f")) {
                        launch = event;
                    } else {
                        actions.add(event);
                    }
                }
            }
        }
        // A sign-in closed at its terms screen signs nobody in, and is not reported.
        AtomicReference<NXToyResult> closed = new AtomicReference<>();
        // Must come before the terms are cleared, so this sign-in stops at the terms screen.
        NPAccount.getInstance(activity).login(activity, NPAccount.LoginTypeGuest, closed::set);
        StubServerTestSupport.shown(R.id.closeBtn).performClick();
        // Confirms leaving the terms screen; the callback gets the cancelled result only after
        // this.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_positive).performClick();
        StubServerTestSupport.await(closed);
        // Signed in once the library has started, on a service with no terms to agree to.
        server.state().area(TermsRoutes.TermsState.class).terms.clear();
        AtomicReference<NXToyResult> signedIn = new AtomicReference<>();
        NPAccount.getInstance(activity).login(activity, NPAccount.LoginTypeGuest, signedIn::set);
        // The npsn this sign-in returns is the one its login event must carry.
        long npsn = ((NXToyLoginResult) StubServerTestSupport.await(signedIn)).result.npSN;
        JsonObject login = loginEvent(sent, npsn);
        // A Nexon.com member, whom the provider signs in on the server itself.
        StubState.User member = server.state().addUser(NXToyLoginType.LoginTypeNXCom.getValue(), "player@mail.example", "secret1");
        AtomicReference<NXToyResult> memberSignedIn = new AtomicReference<>();
        NPAccount.getInstance(activity).login(activity, NXToyLoginType.LoginTypeNXCom.getValue(), memberSignedIn::set);
        // A press within 500 ms of the screen's start is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The sign-in screen is found by its fragment tag.
        View dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("NPNXComLoginDialog")).getView();
        ((NXInputEditView) dialog.findViewById(R.id.etIdInput)).setText(member.userId);
        ((NXInputEditView) dialog.findViewById(R.id.etPasswordInput)).setText("secret1");
        dialog.findViewById(R.id.nplogin_login_btn).performClick();
        StubServerTestSupport.await(memberSignedIn);

        assertEquals("app_open", launch.get("lt").getAsString());
        assertEquals(1, actions.size());
        JsonObject event = actions.get(0);
        assertEquals("sdk_action_f", event.get("et").getAsString());
        assertEquals("open_shop", event.get("ai").getAsString());
        assertEquals("2003", event.get("ser").getAsString());
        assertEquals("dev", event.get("env").getAsString());
        // The server records a signature per ndi value; the event's sig must match it.
        assertEquals(sent.signatures.get(event.get("ndi").getAsString()), event.get("sig").getAsString());
        assertNotNull(login);
        assertNotNull(loginEvent(sent, member.npsn));
        synchronized (sent) {
            // One login event each for the guest and the member; the sign-in closed at its terms
            // screen adds none.
            assertEquals(2, sent.events.stream().filter(sentEvent -> sentEvent.get("et").getAsString().equals("sdk_login_f")).count());
        }
    }

    /**
     * The sdk_login_f event of the npsn, once the library has sent it; null if it never comes.
     */
    private static JsonObject loginEvent(AnalyticsRoutes.State sent, long npsn) throws InterruptedException {
        // has("nps") comes first because Gson's get returns null for a missing member, and
        // getAsString on it would throw.
        return StubServerTestSupport.analyticsEvent(sent, event -> event.get("et").getAsString().equals("sdk_login_f")
                && event.has("nps") && event.get("nps").getAsString().equals(String.valueOf(npsn)));
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and decodes only once all bytes are in, so a
     * character split across two chunks stays whole.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
