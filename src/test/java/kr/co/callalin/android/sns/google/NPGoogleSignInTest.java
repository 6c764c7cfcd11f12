/*
 * Checks the Google sign-in plugin against a stubbed GoogleSignInApi whose signed-in account each
 * test sets. The plugin starts a screen for result; the test feeds RESULT_OK back through
 * NPActivityResultManager as a host activity would, then reads the code, detail and bundle the
 * plugin reported.
 */
package kr.co.callalin.android.sns.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

@RunWith(RobolectricTestRunner.class)
public class NPGoogleSignInTest {

    @After
    public void signOut() {
        // The signed-in account is static, so it is cleared after each test; otherwise the
        // no-account test could see an account left by another test.
        GoogleSignInApi.setSignedInAccount(null);
    }

    /**
     * Starts the sign-in and lets the sign-in screen answer, as the host activity hands its result
     * on; returns the code, detail and bundle the plugin reports.
     */
    private Object[] signIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object[]> reply = new AtomicReference<>();
        new NPGoogleSignIn(activity).login(activity, (code, detail, bundle) -> reply.set(new Object[]{code, detail, bundle}));

        // The plugin must have started an activity for result under its own request code, since
        // the result is routed back by that code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NPGoogleSignIn.RC_SIGN_IN, started.requestCode);
        // The intent is empty: the test's account reaches the plugin through GoogleSignInApi, not
        // through this intent.
        NPActivityResultManager.getInstance().onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent());
        // The reply is read straight away with no looper idling, so the plugin must answer inside
        // onActivityResult.
        return reply.get();
    }

    @Test
    public void signInGivesTheDevicesGoogleAccount() {
        GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount("g-42", "player@mail.example", "Player", "id-token-42", null));

        Object[] reply = signIn();

        assertEquals(0, reply[0]);
        Bundle bundle = (Bundle) reply[2];
        assertEquals("g-42", bundle.getString("KEY_ID"));
        assertEquals("player@mail.example", bundle.getString("KEY_EMAIL"));
        assertEquals("id-token-42", bundle.getString("KEY_ACCESSTOKEN"));
    }

    @Test
    public void signInWithNoAccountIsRefused() {
        Object[] reply = signIn();

        // With no account set, the plugin is expected to report 12501 and hand back no bundle.
        assertEquals(12501, reply[0]);
        assertNull(reply[2]);
    }
}
