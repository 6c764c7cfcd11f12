/*
 * Drives the NPLegoId login and register flows from a plain Activity against a local stub server
 * started together with the SDK. startLogin waits for the login to start LEGOSDKWebView, then
 * builds that screen from the started intent, whose "path" extra is the login URL. signInOnThePage
 * posts the sign-in form over HTTP and copies the returned cookies into CookieManager, as a
 * browser would. Callback results land in the shared reply reference as code, detail and bundle,
 * and StubServerTestSupport.await blocks until it is set.
 */
package kr.co.callalin.android.sns.legoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.alnolin.android.sdk.activities.LEGOSDKWebView;
import com.alnolin.android.sdk.core.CoreSettings;
import com.alnolin.android.sdk.legoid.Interfaces.IRegister;
import com.alnolin.android.sdk.legoid.Login;
import com.alnolin.android.sdk.legoid.Register;
import com.callalin.stubserver.LegoRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NPLegoIdTest {

    /**
     * Started fresh for each test by setUp; tests add accounts to its state.
     */
    private StubServer server;
    private Activity activity;
    /**
     * A callback sets this once to {code, detail, bundle}. Because setUp makes a new reference for
     * each test, an earlier reply can never satisfy await.
     */
    private AtomicReference<Object[]> reply;

    @Before
    public void setUp() throws Exception {
        server = StubServerTestSupport.startServerAndSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        reply = new AtomicReference<>();
    }

    /**
     * Starts the ID login and opens the web view screen it asks for, once the endpoints are read.
     */
    private LEGOSDKWebView startLogin() throws Exception {
        // The callback packs its three arguments into one array, so a single atomic set publishes
        // them together.
        new NPLegoId(activity).login(activity, (code, detail, bundle) -> reply.set(new Object[]{code, detail, bundle}));
        Intent started = null;
        // Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds
        // in all. Each sleep gives work outside the main looper time to run before the next idle.
        for (int i = 0; i < 1000 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull("the login screen was not started", started);
        // Building from the started intent keeps its extras, so screen.getIntent() later returns
        // the "path" the login asked for.
        return Robolectric.buildActivity(LEGOSDKWebView.class, started).setup().get();
    }

    /**
     * Does what the page does in a browser: posts the sign-in form and keeps the cookies it sets.
     */
    private void signInOnThePage(String loginUrl, String userName, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(loginUrl).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The body is not URL-encoded, so user names and passwords used here must not contain
            // &, = or spaces.
            out.write(("userName=" + userName + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and must see 200, or no cookies are copied.
        assertEquals(200, connection.getResponseCode());
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // Header names are compared ignoring case. The status line's entry has a null key, and
            // equalsIgnoreCase returns false for it.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    // Each cookie is stored under the login URL, so the web view on that URL sees
                    // the signed-in session.
                    CookieManager.getInstance().setCookie(loginUrl, cookie);
                }
            }
        }
    }

    @Test
    public void loginOnTheWebPageGivesTheIdAndAPartnerToken() throws Exception {
        LegoRoutes.Account account = server.state().area(LegoRoutes.Accounts.class).addAccount("builder", "bricks1", "builder@mail.example");
        LEGOSDKWebView screen = startLogin();
        String loginUrl = screen.getIntent().getStringExtra("path");

        signInOnThePage(loginUrl, "builder", "bricks1");
        // The web view is taken as the first child of the screen's content view.
        WebView webView = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric does not load the page, so the client's onPageFinished is called by hand to
        // make the screen act as if the sign-in page had finished.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, loginUrl);
        Object[] result = StubServerTestSupport.await(reply);

        // Code 0 is success; the bundle then carries the ID and the partner token.
        assertEquals(0, result[0]);
        Bundle bundle = (Bundle) result[2];
        assertEquals(account.publicUserId, bundle.getString("KEY_ID"));
        assertNotNull(bundle.getString("KEY_ACCESSTOKEN"));
    }

    @Test
    public void closingTheLoginPageBeforeSigningInIsACancel() throws Exception {
        LEGOSDKWebView screen = startLogin();

        // The back key is pressed before any sign-in, with no cookies set.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Object[] result = StubServerTestSupport.await(reply);

        assertEquals(NPLegoId.CODE_LEGOID_USER_CANCELED, result[0]);
    }

    @Test
    public void loginWithoutAnExperienceStillOpensTheLoginPage() throws Exception {
        // The login with the configured experience runs first to record the URL it opens.
        String loginUrl = startLogin().getIntent().getStringExtra("path");
        String experience = CoreSettings.EXPERIENCE;
        // EXPERIENCE is static, so it is cleared only around presentLogin and restored in finally
        // for later tests.
        CoreSettings.EXPERIENCE = "";
        try {
            new Login(activity, null).presentLogin();
        } finally {
            CoreSettings.EXPERIENCE = experience;
        }

        // The regex drops everything from the first ?experience= or &experience= to the end. A URL
        // ending in ?a=1&experience=x must therefore match the second URL ending in ?a=1.
        assertEquals(loginUrl.replaceFirst("[?&]experience=.*", ""), shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void registeringATakenNameWhileSignedInCompletesNothing() throws Exception {
        LegoRoutes.Accounts accounts = server.state().area(LegoRoutes.Accounts.class);
        accounts.addAccount("builder", "bricks1", "builder@mail.example");
        LEGOSDKWebView login = startLogin();
        // Signing in first means the register page opens with the session cookies already set.
        signInOnThePage(login.getIntent().getStringExtra("path"), "builder", "bricks1");
        AtomicReference<String> registered = new AtomicReference<>();
        // Only completion is recorded, so a dismissal or a load error also leaves registered null.
        new Register(activity, new IRegister() {
            @Override
            public void onLEGOIdRegisterComplete() {
                registered.set("complete");
            }

            @Override
            public void onLEGOIdRegisterDismissed() {
            }

            @Override
            public void onLEGOIdRegisterLoadUrlErrorReceived(int errorcode, String error) {
            }
        }).presentRegister();
        LEGOSDKWebView screen = Robolectric.buildActivity(LEGOSDKWebView.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        // Submits the name and password of the existing account with a different email, so the
        // name is already taken.
        StubServerTestSupport.submitPage((WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0),
                "userName=builder&password=bricks1&email=other@mail.example");

        // The screen staying open together with no completion callback shows that the registration
        // did not go through.
        assertFalse(screen.isFinishing());
        assertNull(registered.get());
    }
}
