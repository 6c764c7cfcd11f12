package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.da3.Da3Activity;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.callalin.stubserver.StubState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NPAccountForUnityTest {

    /**
     * Idles until the engine has n replies; the message of the last, without its "$callId".
     */
    private static JsonObject reply(int n, String callId) throws InterruptedException {
        for (int i = 0; i < 1000 && UnityPlayer.getReplies().size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<UnityPlayer.Reply> replies = UnityPlayer.getReplies();
        assertEquals(n, replies.size());
        UnityPlayer.Reply last = replies.get(n - 1);
        assertEquals("NPAccount", last.object);
        assertEquals("OnResult", last.method);
        assertTrue(last.message, last.message.endsWith("$" + callId));
        return JsonParser.parseString(last.message.substring(0, last.message.lastIndexOf('$'))).getAsJsonObject();
    }

    @Test
    public void theEngineSignsInAsAGuestAndReadsItsUserThroughNPAccount() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        StubServer server = StubServerTestSupport.startServerAndSdk();
        NXToySessionManager.getInstance().removeSession();
        UnityPlayer.clearReplies();
        Activity activity = Robolectric.buildActivity(Da3Activity.class).setup().get();
        NPAccountForUnity bridge = NPAccountForUnity.getInstance(activity);

        bridge.ExecuteMethod(activity, "getUserInfo", "", "1");
        JsonObject beforeLogin = reply(1, "1");
        bridge.ExecuteMethod(activity, "login", "[" + NXToyLoginType.LoginTypeGuest.getValue() + "]", "2");
        JsonObject login = reply(2, "2");
        bridge.ExecuteMethod(activity, "getUserInfo", "", "3");
        JsonObject userInfo = reply(3, "3");

        StubState.User guest = server.state().users.values().iterator().next();
        assertEquals(NXToyErrorCode.NOT_FOUND_LOGIN_INFO.getCode(), beforeLogin.get("errorCode").getAsInt());
        assertEquals(0, login.get("errorCode").getAsInt());
        assertEquals(guest.npsn, login.getAsJsonObject("result").get("npSN").getAsLong());
        assertEquals(guest.npToken, login.getAsJsonObject("result").get("npToken").getAsString());
        assertEquals(0, userInfo.get("errorCode").getAsInt());
        assertEquals(guest.npsn, userInfo.getAsJsonObject("result").get("npsn").getAsLong());
        assertEquals(NXToyLoginType.LoginTypeGuest.getValue(), bridge.getLoginType());
    }
}
