/*
 * Robolectric tests of the policy manager against the stub server, run as a signed-in user. setUp
 * starts the server and SDK, adds an e-mail user, writes its npsn, token and login type into the
 * current session, and initializes push. Callback-style calls store their result in an
 * AtomicReference that StubServerTestSupport.await waits on. Screen tests instead click views and
 * poll with idleUntil, which idles the main looper until a condition holds. Assertions read either
 * the returned result objects or the stub server's state areas (push tokens and policies, terms
 * births and phone numbers). The push settings tests seed the server's stored policy map, open the
 * screen chosen by the policy API version, flip switches and check both the map and the rows.
 */
package kr.co.callalin.npaccount.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.npaccount.R;
import com.callalin.stubserver.PushRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.callalin.stubserver.StubState;
import com.callalin.stubserver.TermsRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetSmsEnabledResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushPolicies;

@RunWith(RobolectricTestRunner.class)
public class NXPPolicyManagerTest {

    private StubServer server;
    private StubState.User user;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Must come first: the user and the token set below are created in this server's state.
        server = StubServerTestSupport.startServerAndSdk();
        context = RuntimeEnvironment.getApplication();
        // Each test gets a fresh user; its npsn is the key of every per-user map asserted later
        // (tokens, policies, births, phoneNumbers).
        user = server.state().addUser(NXToyLoginType.LoginTypeEmail.getValue(), "player@mail.example", "secret1");
        NXToySession session = NXToySessionManager.getInstance().getSession();
        session.setNpsn(user.npsn);
        session.setNPToken(server.state().issueNpToken(user));
        session.setType(NXToyLoginType.LoginTypeEmail.getValue());
        NXPPush.initialize(context);
    }

    /**
     * Sends both flags in one NXPPushPolicies object and blocks on the reply, returning it so the
     * caller can check errorCode.
     */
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
        AtomicReference<NXToyResult> registered = new AtomicReference<>();
        // The token is registered first, as the test name requires; it is checked at the end in
        // the push state, keyed by the user's npsn.
        NXPPush.registerPush(context, "device-token-1", registered::set);
        StubServerTestSupport.await(registered);
        PushRoutes.PushState pushState = server.state().area(PushRoutes.PushState.class);

        // Ad on, night off; the read-back must return exactly these two values.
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
    public void aUserNotRegisteredForPushGetsTheDefaultPolicyKept() throws Exception {
        AtomicReference<NXToyResult> defaulted = new AtomicReference<>();
        // No token is registered in this test, so this is the not-registered case; the read-back
        // then expects both ad and night policies enabled.
        NXPPolicyManager.getInstance().setDefaultPushPolicyIfNotRegistered(context, defaulted::set);
        StubServerTestSupport.await(defaulted);
        AtomicReference<NXToyResult> read = new AtomicReference<>();
        NXPPolicyManager.getInstance().getPushPolicy(context, read::set);
        NXToyGetPushPolicyResult result = (NXToyGetPushPolicyResult) StubServerTestSupport.await(read);

        assertEquals(0, result.errorCode);
        assertTrue(result.result.policies.getAdPolicy().isEnabled());
        assertTrue(result.result.policies.getNightPolicy().isEnabled());
    }

    /**
     * Always queries the same number that putPhoneNumberPolicy stores below, so the before and
     * after reads concern one entry.
     */
    private NXToyPhoneNumberPolicyResult getPhoneNumberPolicy(Activity activity) throws InterruptedException {
        AtomicReference<NXToyResult> read = new AtomicReference<>();
        NXPPolicyManager.getInstance().getPhoneNumberPolicy(activity, "01012345678", read::set);
        return (NXToyPhoneNumberPolicyResult) StubServerTestSupport.await(read);
    }

    @Test
    public void aPhoneNumberGivenIsReadBackAsSubscribed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXToyPhoneNumberPolicyResult before = getPhoneNumberPolicy(activity);
        AtomicReference<NXToyResult> put = new AtomicReference<>();
        NXPPolicyManager.getInstance().putPhoneNumberPolicy("01012345678", put::set);
        StubServerTestSupport.await(put);
        NXToyPhoneNumberPolicyResult after = getPhoneNumberPolicy(activity);

        // The same number reads isSubscription 2 before it is put and 1 after.
        assertEquals(2, before.result.isSubscription);
        assertEquals(1, after.result.isSubscription);
    }

    @Test
    public void aBirthDatePickedForFundsSettlementReachesTheServerAsYearAndMonth() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback is ignored; the test checks what reaches the server's terms state instead.
        NXPPolicyManager.getInstance().showFundsSettlement(activity, "Gem", "1000", result -> { });

        // shown(id) returns the matching view from the UI currently shown; clicking the birthday
        // field opens the year and month pickers used next.
        StubServerTestSupport.shown(R.id.etBirthDay).performClick();
        // The confirm button is captured from the latest dialog now and clicked only after the
        // date is set.
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm);
        ((NumberPicker) StubServerTestSupport.shown(R.id.number_pciker_year)).setValue(2005);
        ((NumberPicker) StubServerTestSupport.shown(R.id.number_pciker_month)).setValue(3);
        // Year 2005 and month 3 are picked; after confirm and the alert's positive button, the
        // server keeps them as "200503", the year followed by a two-digit month.
        StubServerTestSupport.shown(R.id.number_picker_ok_btn).performClick();
        confirm.performClick();
        StubServerTestSupport.shown(R.id.alert_btn_positive).performClick();
        TermsRoutes.TermsState terms = server.state().area(TermsRoutes.TermsState.class);
        // The birth date reaches the server asynchronously, with no callback to await, so the
        // terms state is polled by npsn.
        idleUntil(() -> terms.births.containsKey(user.npsn));

        assertEquals("200503", terms.births.get(user.npsn));
    }

    @Test
    public void smsIsEnabledInKoreaOnceTheUserGaveANumberWithConsent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The phone-state permission and Korea as the country are the preconditions the test name
        // gives for SMS being enabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        NXToyCommonPreferenceController.getInstance().setCountry(NXLocale.COUNTRY.Korea.getCountryCode());
        Map<String, Object> data = new HashMap<>();
        data.put("method", "put");
        data.put("phone", "01012345678");
        data.put("isTermsAgree", 1);
        AtomicReference<NXToyResult> put = new AtomicReference<>();
        // The data map has the shape of a put with consent: method "put", the number, and
        // isTermsAgree 1. It is sent through validatePolicy with the Korean phone-number
        // collection code.
        NXPPolicyManager.getInstance().validatePolicy(NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, data, put::set);
        StubServerTestSupport.await(put);
        AtomicReference<NXToyResult> reply = new AtomicReference<>();
        NXPPolicyManager.getInstance().getSmsEnabled(activity, reply::set);

        // The reply is awaited inline and cast to the SMS result to read isEnable.
        assertTrue(((NXToyGetSmsEnabledResult) StubServerTestSupport.await(reply)).result.isEnable);
    }

    /**
     * Runs at most 1000 passes of a looper idle plus a 10 ms sleep (about ten seconds) and returns
     * quietly when the limit is hit, so a condition never met shows up as a failing assertion
     * afterwards.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Opens the push settings as the game does (a Korean phone with its number readable), the
     * screen the policy API version picks, and idles until that screen (by its tag) lists its rows.
     */
    private ListView openPushSettings(Activity activity, int policyApiVer, String tag, int rows) throws InterruptedException {
        // Callers pass version 1 with NXPPushSettingDialog and 3 rows, or version 2 with
        // NXPAdInformationDialog and 4 rows.
        NXToyCommonPreferenceController.getInstance().setPolicyApiVer(policyApiVer);
        NXToyCommonPreferenceController.getInstance().setCountry(NXLocale.COUNTRY.Korea.getCountryCode());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator and line number make the device's phone number readable, as the Korean
        // phone in the doc comment requires.
        shadowOf(phone).setNetworkOperator("45005");
        shadowOf(phone).setLine1Number("01012345678");
        // The signed-in session kept, as the SDK that the screen may start reads it back.
        NXToySessionManager.getInstance().saveSession();
        NXPPolicyManager.getInstance().showPolicySettings(activity, result -> { });
        AtomicReference<ListView> list = new AtomicReference<>();
        // Each pass looks the fragment up again by tag, because it and its dialog may not exist
        // yet. It waits for exactly rows children, so callers can index the rows by position.
        idleUntil(() -> {
            DialogFragment screen = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            list.set(screen == null || screen.getDialog() == null ? null : (ListView) screen.getDialog().findViewById(R.id.simple_list_view));
            return list.get() != null && list.get().getChildCount() == rows;
        });
        // Returns null, or a list with another child count, if the limit ran out.
        return list.get();
    }

    private static CompoundButton row(ListView rows, int position) {
        // position is a 0-based child index of the ListView; each row's right-hand switch is cast
        // to CompoundButton so isChecked can be read.
        return (CompoundButton) rows.getChildAt(position).findViewById(R.id.simple_listview_right_switch_icon);
    }

    /**
     * Flips the row's switch as the user does and idles until the screen has the server's answer:
     * its progress dialog gone, or (with none) a message shown.
     */
    private static void flip(ListView rows, int position) throws InterruptedException {
        // Records whether a dialog was already showing, so a progress dialog opened by the click
        // can be told apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        boolean shownBefore = before != null && before.isShowing();
        row(rows, position).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // loading is true only if a dialog is showing after the click and it is either a different
        // dialog or the old one was hidden before. For example, if the same dialog was already up
        // and the click opens nothing, loading stays false.
        boolean loading = progress != null && progress.isShowing() && (progress != before || !shownBefore);
        // With a progress dialog, waits for it to close; otherwise waits for any toast or for a
        // latest dialog other than the one seen before the click.
        idleUntil(() -> loading ? !progress.isShowing() : ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() != before);
    }

    /**
     * The push policies the server keeps for the user (the map it updates): ad push off with night
     * push still on.
     */
    private Map<String, Boolean> keepAdPushOffNightPushOn() {
        // Per the doc comment, key "1" is ad push (false) and "2" is night push (true). The same
        // map object is stored in the server state and returned, so the test reads the server's
        // updates through it.
        Map<String, Boolean> kept = new HashMap<>();
        kept.put("1", false);
        kept.put("2", true);
        server.state().area(PushRoutes.PushState.class).policies.put(user.npsn, kept);
        return kept;
    }

    // Guards the rows showing the server's state and the night and phone switches sending (and
    // keeping) what the user turned on.
    @Test
    public void thePushSettingsShowAndSendWhatTheUserSwitches() throws Exception {
        Map<String, Boolean> kept = keepAdPushOffNightPushOn();
        // Consent to the consignment (term 4) but no phone number kept.
        user.termsAgreed.add(4);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Version 1 gives the three-row screen; the assertions below treat row 1 as night push and
        // row 2 as the phone number.
        ListView rows = openPushSettings(activity, 1, "NXPPushSettingDialog", 3);
        // Read before any flip: both switches are expected unchecked, even though the kept map has
        // night push true.
        boolean phoneShownBefore = row(rows, 2).isChecked();
        boolean nightShownBefore = row(rows, 1).isChecked();

        // The flips run in order (ad, then night, then phone), and each waits for the server's
        // answer before the next starts.
        flip(rows, 0);
        flip(rows, 1);
        flip(rows, 2);

        assertFalse(phoneShownBefore);
        assertFalse(nightShownBefore);
        // After the flips, both entries of the server's map are true and the phone number is
        // stored in the terms state under the user's npsn.
        assertTrue(kept.get("1"));
        assertTrue(kept.get("2"));
        assertTrue(row(rows, 1).isChecked());
        assertEquals("01012345678", server.state().area(TermsRoutes.TermsState.class).phoneNumbers.get(user.npsn));
        assertTrue(row(rows, 2).isChecked());
    }

    // Guards night push sent as the user turned it on, not as the flipped stored policy.
    @Test
    public void theAdInformationSendsTheNightPushTheUserTurnsOnAfterAdPush() throws Exception {
        Map<String, Boolean> kept = keepAdPushOffNightPushOn();
        // The terms the sign-in kept (with policy API 2 the login keeps them; none here).
        NXToySessionManager.getInstance().getSession().setLoginTermsList(new ArrayList<>());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Version 2 gives the four-row ad information screen; only rows 0 and 1 are flipped here.
        ListView rows = openPushSettings(activity, 2, "NXPAdInformationDialog", 4);
        boolean nightShownBefore = row(rows, 1).isChecked();

        flip(rows, 0);
        flip(rows, 1);

        // Night push starts unchecked; after ad and then night are turned on, both map entries are
        // true and the night row stays checked.
        assertFalse(nightShownBefore);
        assertTrue(kept.get("1"));
        assertTrue(kept.get("2"));
        assertTrue(row(rows, 1).isChecked());
    }
}
