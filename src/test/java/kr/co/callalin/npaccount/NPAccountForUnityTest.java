/*
 * Drives NPAccountForUnity the way the engine does. ExecuteMethod takes a method name, a JSON
 * array of arguments as a string and a call ID, and replies reach UnityPlayer as OnResult messages
 * to the NPAccount object. reply(n, callId) waits for the nth reply, checks its target and call
 * ID, and parses its JSON. Each test starts the stub server and SDK, clearing recorded replies or
 * the session where counting or login state matters. Calls that send no reply leave the count
 * unchanged.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.da3.Da3Activity;
import com.callalin.npaccount.R;
import com.callalin.stubserver.AnalyticsRoutes;
import com.callalin.stubserver.PushRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.callalin.stubserver.StubState;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.achievement.Achievement;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import kr.co.callalin.npaccount.auth.NXPProviderManager;

@RunWith(RobolectricTestRunner.class)
public class NPAccountForUnityTest {

    /**
     * Idles until the engine has n replies; the message of the last, without its "$callId".
     */
    private static JsonObject reply(int n, String callId) throws InterruptedException {
        // Runs up to 1000 rounds of idling the main looper with 10 ms sleeps and stops as soon as
        // n replies exist.
        for (int i = 0; i < 1000 && UnityPlayer.getReplies().size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<UnityPlayer.Reply> replies = UnityPlayer.getReplies();
        // Requiring exactly n also fails the test when a call sent an extra reply.
        assertEquals(n, replies.size());
        UnityPlayer.Reply last = replies.get(n - 1);
        assertEquals("NPAccount", last.object);
        assertEquals("OnResult", last.method);
        assertTrue(last.message, last.message.endsWith("$" + callId));
        // Cutting at the last '$' keeps any '$' inside the JSON, so a message {"errorCode":0}$2
        // becomes {"errorCode":0}.
        return JsonParser.parseString(last.message.substring(0, last.message.lastIndexOf('$'))).getAsJsonObject();
    }

    @Test
    public void theEngineSignsInAsAGuestAndReadsItsUserThroughNPAccount() throws Exception {
        // Fixes the device's secure Android ID before the SDK starts, so each run reads the same
        // ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        StubServer server = StubServerTestSupport.startServerAndSdk();
        // Removes any session left by an earlier test so that the first getUserInfo runs signed
        // out.
        NXToySessionManager.getInstance().removeSession();
        // Replies are counted from one, so replies from earlier tests must be cleared.
        UnityPlayer.clearReplies();
        Activity activity = Robolectric.buildActivity(Da3Activity.class).setup().get();
        NPAccountForUnity bridge = NPAccountForUnity.getInstance(activity);

        bridge.ExecuteMethod(activity, "getUserInfo", "", "1");
        JsonObject beforeLogin = reply(1, "1");
        // The arguments form a JSON array; here it holds only the guest login type value.
        bridge.ExecuteMethod(activity, "login", "[" + NXToyLoginType.LoginTypeGuest.getValue() + "]", "2");
        // The guest login stops at the terms screen; agreeing to all lets it finish and reply.
        StubServerTestSupport.shown(R.id.npterms_agree_all).performClick();
        JsonObject login = reply(2, "2");
        bridge.ExecuteMethod(activity, "getUserInfo", "", "3");
        JsonObject userInfo = reply(3, "3");
        bridge.ExecuteMethod(activity, "getLoginType", "", "4");
        JsonObject loginType = reply(4, "4");

        // Takes the first user in the server state, which after this fresh start is the guest just
        // created.
        StubState.User guest = server.state().users.values().iterator().next();
        assertEquals(NXToyErrorCode.NOT_FOUND_LOGIN_INFO.getCode(), beforeLogin.get("errorCode").getAsInt());
        assertEquals(0, login.get("errorCode").getAsInt());
        // login names the field npSN, while getUserInfo uses npsn.
        assertEquals(guest.npsn, login.getAsJsonObject("result").get("npSN").getAsLong());
        assertEquals(guest.npToken, login.getAsJsonObject("result").get("npToken").getAsString());
        assertEquals(guest.npToken, NXToySessionManager.getInstance().getSession().getNptoken());
        assertEquals(0, userInfo.get("errorCode").getAsInt());
        assertEquals(guest.npsn, userInfo.getAsJsonObject("result").get("npsn").getAsLong());
        assertEquals(NXToyLoginType.LoginTypeGuest.getValue(), loginType.getAsJsonObject("result").get("loginType").getAsInt());
        // Agreeing to all records terms 1 to 4. Sorting makes the check independent of the order
        // they were stored in.
        assertEquals(Arrays.asList(1, 2, 3, 4), guest.termsAgreed.stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void pushIsRegisteredOnlyForASignedInUserAndUnregisteredOnThePushVersionInUse() throws Exception {
        StubServer server = StubServerTestSupport.startServerAndSdk();
        NXToySessionManager.getInstance().removeSession();
        UnityPlayer.clearReplies();
        // NPAccount reads the push token through the application of the test that made it.
        for (Class<?> type : new Class<?>[]{NPAccount.class, NPAccountForUnity.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Activity activity = Robolectric.buildActivity(Da3Activity.class).setup().get();
        NPAccountForUnity bridge = NPAccountForUnity.getInstance(activity);
        AtomicReference<Integer> gcm = new AtomicReference<>();
        // The push token from gcmInit must exist before registerPush is called; await blocks until
        // its callback runs.
        NPAccount.getInstance(activity).gcmInit(activity, "sender-1", gcm::set);
        StubServerTestSupport.await(gcm);

        bridge.ExecuteMethod(activity, "registerPush", "", "1");
        // There is no session yet, so registration is refused with TOYSERVER_AUTH_NOT_VALID.
        JsonObject beforeLogin = reply(1, "1");
        StubState.User user = server.state().addUser(NXToyLoginType.LoginTypeEmail.getValue(), "player@mail.example", "secret1");
        // The session is filled by hand with a server-issued token instead of running a login.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        session.setNpsn(user.npsn);
        session.setNPToken(server.state().issueNpToken(user));
        session.setType(NXToyLoginType.LoginTypeEmail.getValue());
        bridge.ExecuteMethod(activity, "registerPush", "", "2");
        JsonObject registered = reply(2, "2");
        Map<Long, String> tokens = server.state().area(PushRoutes.PushState.class).tokens;
        // The registered token is read before unregisterPush, which removes the entry.
        String token = tokens.get(user.npsn);
        bridge.ExecuteMethod(activity, "unregisterPush", "", "3");
        JsonObject unregistered = reply(3, "3");

        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), beforeLogin.get("errorCode").getAsInt());
        assertEquals(0, registered.get("errorCode").getAsInt());
        assertEquals(token, registered.getAsJsonObject("result").get("pushKey").getAsString());
        assertEquals(0, unregistered.get("errorCode").getAsInt());
        assertEquals(NXToyRequestTag.UnregisterPush.getValue(), unregistered.get("requestTag").getAsInt());
        assertFalse(tokens.containsKey(user.npsn));
    }

    @Test
    public void aPushTokenThatCannotBeHadIsReportedAsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Integer> gcm = new AtomicReference<>();

        // An empty sender ID yields no token, and the callback gets
        // ConnectionResult.NETWORK_ERROR.
        NPAccount.getInstance(activity).gcmInit(activity, "", gcm::set);

        assertEquals(ConnectionResult.NETWORK_ERROR, (int) StubServerTestSupport.await(gcm));
    }

    @Test
    public void theEnginesGameCenterCallsWithoutAReplyChangeWhatItReadsBack() throws Exception {
        StubServerTestSupport.startServerAndSdk();
        UnityPlayer.clearReplies();
        Activity activity = Robolectric.buildActivity(Da3Activity.class).setup().get();
        NPAccountForUnity bridge = NPAccountForUnity.getInstance(activity);
        NXPProviderManager.getInstance().initialize(activity);
        // A signed-in account is set so that connect succeeds without a sign-in screen.
        GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount("g-8", "player@mail.example", "Player", null, null));

        bridge.ExecuteMethod(activity, "connect", "", "1");
        reply(1, "1");
        // Only connect and the two load calls reply. The four calls in between send nothing, so
        // call 6 is reply 2 and call 7 is reply 3.
        bridge.ExecuteMethod(activity, "submitScore", "[\"laps\", 300]", "2");
        bridge.ExecuteMethod(activity, "unlockAchievement", "[\"first_lap\"]", "3");
        bridge.ExecuteMethod(activity, "incrementAchievement", "[\"laps_run\", 3]", "4");
        bridge.ExecuteMethod(activity, "setStepsAchievement", "[\"laps_won\", 5]", "5");
        bridge.ExecuteMethod(activity, "loadCurrentPlayerLeaderboardScore", "[\"laps\", 2, 0]", "6");
        JsonObject score = reply(2, "6");
        bridge.ExecuteMethod(activity, "loadAchievementData", "[true]", "7");
        JsonArray achievements = reply(3, "7").getAsJsonObject("result").getAsJsonArray("acheivements");
        // Cleared so that later tests start with no signed-in account.
        GoogleSignInApi.setSignedInAccount(null);

        assertEquals(300, score.getAsJsonObject("result").getAsJsonObject("score").get("rawScore").getAsLong());
        assertEquals(3, achievements.size());
        // Entries follow the calls in order: first_lap unlocked, laps_run at 3 steps, laps_won set
        // to 5 steps.
        assertEquals(Achievement.STATE_UNLOCKED, achievements.get(0).getAsJsonObject().get("state").getAsInt());
        assertEquals(3, achievements.get(1).getAsJsonObject().get("currentSteps").getAsInt());
        assertEquals(5, achievements.get(2).getAsJsonObject().get("currentSteps").getAsInt());
    }

    @Test
    public void theEnginesAdditionalFieldsGoWithTheNextFunnel() throws Exception {
        StubServer server = StubServerTestSupport.startServerAndSdk();
        AnalyticsRoutes.State sent = server.state().area(AnalyticsRoutes.State.class);
        Activity activity = Robolectric.buildActivity(Da3Activity.class).setup().get();
        NPAccountForUnity bridge = NPAccountForUnity.getInstance(activity);

        // The argument array holds one object of extra fields. Idling the looper next lets it take
        // effect before the funnel is sent.
        bridge.ExecuteMethod(activity, "setToyAdditionalFields", "[{\"world\":\"3\"}]", "1");
        shadowOf(Looper.getMainLooper()).idle();
        bridge.ExecuteMethod(activity, "sendFunnel", "[\"tutorial\", \"step1\"]", "2");
        // The funnel log reaches the server asynchronously, so this polls up to 100 times at 100
        // ms.
        for (int i = 0; i < 100 && sent.logs.isEmpty(); i++) {
            Thread.sleep(100);
        }

        // Reads the logs while holding the state object's monitor, since another thread adds to
        // them.
        synchronized (sent) {
            assertEquals("3", sent.logs.get(0).get("world").getAsString());
        }
    }

    @Test
    public void myAccountBeforeLoginTellsThatNoUserIsSignedIn() throws Exception {
        StubServerTestSupport.startServerAndSdk();
        NXToySessionManager.getInstance().removeSession();
        Activity activity = Robolectric.buildActivity(Da3Activity.class).setup().get();

        // With no session, showMyAccount raises an alert whose title tells the caller to log in;
        // idling lets the dialog appear.
        NPAccountForUnity.getInstance(activity).ExecuteMethod(activity, "showMyAccount", "[\"Me\"]", "1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("No user is signed in: call login first.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
