/*
 * Tests NXPTermsManager against the stub server's terms. Each test starts the server and SDK,
 * signs in an email member through signIn and builds an activity. Terms are fetched with termsList
 * and agreed either by direct calls or by clicking the dialog found through ShadowDialog. The
 * tests then check the member's termsAgreed set on the server, the session token, toasts and
 * stored preferences. The server's default list has four terms, two of them required.
 */
package kr.co.callalin.npaccount.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.callalin.stubserver.StubState;
import com.callalin.stubserver.TermsRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;

@RunWith(RobolectricTestRunner.class)
public class NXPTermsManagerTest {

    /** A member signed in here, on a service with terms API version 1. */
    private static StubState.User signIn(StubServer server) {
        // Unlike the social-account tests, this sign-in gives the session only an npsn and a
        // token, not a login type.
        StubState.User user = server.state().addUser(NXToyLoginType.LoginTypeEmail.getValue(), "player@mail.example", "secret1");
        NXToySession session = NXToySessionManager.getInstance().getSession();
        session.setNpsn(user.npsn);
        session.setNPToken(server.state().issueNpToken(user));
        // The terms API version is kept in common preferences; one test changes it to 2 after
        // signing in.
        NXToyCommonPreferenceController.getInstance().setTermsApiVer(1);
        return user;
    }

    /**
     * Each call fetches a fresh list from the server, so a later call reflects agreements made
     * earlier.
     */
    private static List<NXToyTerm> termsList() throws InterruptedException {
        AtomicReference<NXToyResult> listed = new AtomicReference<>();
        NXPTermsManager.getInstance().getTermsList(listed::set);
        return ((NXToyTermsListResult) StubServerTestSupport.await(listed)).result.terms;
    }

    @Test
    public void termsAreListedAndTheRequiredOnesAgreedOnTheServer() throws Exception {
        StubServer server = StubServerTestSupport.startServerAndSdk();
        StubState.User user = signIn(server);
        String oldToken = user.npToken;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        List<NXToyTerm> terms = termsList();
        List<NXToyTerm> required = new ArrayList<>();
        for (NXToyTerm term : terms) {
            // isOptional -1 marks a required term; only these are marked agreed and sent to agree.
            if (term.isOptional == -1) {
                term.isAgree = 1;
                required.add(term);
            }
        }
        AtomicReference<NXToyResult> agreed = new AtomicReference<>();
        NXPTermsManager.getInstance().agree(activity, required, agreed::set);

        assertEquals(0, StubServerTestSupport.await(agreed).errorCode);
        assertEquals(4, terms.size());
        assertEquals(2, required.size());
        assertTrue(user.termsAgreed.contains(required.get(0).termID) && user.termsAgreed.contains(required.get(1).termID));
        // Exactly two entries show that the unsent optional terms were not recorded.
        assertEquals(2, user.termsAgreed.size());
        // Agreeing makes the server issue the member a new token, which the session takes over in
        // place of oldToken.
        assertEquals(user.npToken, NXToySessionManager.getInstance().getSession().getNptoken());
        assertTrue(!oldToken.equals(user.npToken));
    }

    @Test
    public void optionalTermsLeftUntickedOnTheScreenAreDeclinedAndNotAskedAgain() throws Exception {
        signIn(StubServerTestSupport.startServerAndSdk());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AtomicReference<NXToyResult> agreed = new AtomicReference<>();
        NXPTermsManager.getInstance().checkAdditionalTermsFromEnterToy(activity, termsList(), 1, agreed::set);
        startWithOnlyTheRequiredTermsTicked();
        StubServerTestSupport.await(agreed);

        // Once left unticked on the screen, the optional terms are no longer returned as
        // additional terms from a fresh list.
        assertTrue(NXPTermsManager.getInstance().getAdditionalTermsList(termsList()).isEmpty());
    }

    /** On the terms screen shown, ticks the required terms and presses start. */
    private static void startWithOnlyTheRequiredTermsTicked() throws InterruptedException {
        ViewGroup items = null;
        // Up to 1000 rounds, 10 ms apart, idling the main looper until the latest dialog exists
        // and its terms list has rows; getLatestDialog can still be null on the first rounds.
        for (int i = 0; i < 1000 && (items == null || items.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            items = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.npterms_terms);
        }
        for (int i = 0; i < items.getChildCount(); i++) {
            // Each row's tag holds its NXToyTerm; rows with optional 0 are clicked as the required
            // ones, and the rest stay unticked.
            if (((NXToyTerm) items.getChildAt(i).getTag()).optional == 0) {
                items.getChildAt(i).findViewById(R.id.npterms_item_checkbox).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.npterms_agree_and_start).performClick();
    }

    @Test
    public void anUntickedAdvertisingToastTermShowsNoAgreementToast() throws Exception {
        // Declining the advertising term must not toast that it was agreed to.
        StubServer server = StubServerTestSupport.startServerAndSdk();
        signIn(server);
        // Adds a fifth term, of kind optional and marked "toast", which the test leaves unticked
        // on the screen.
        server.state().area(TermsRoutes.TermsState.class).addTerm(5, "Advertising information", 0, 1, "toast", "optional");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AtomicReference<NXToyResult> agreed = new AtomicReference<>();
        NXPTermsManager.getInstance().checkAdditionalTermsFromEnterToy(activity, termsList(), 1, agreed::set);
        startWithOnlyTheRequiredTermsTicked();

        assertEquals(0, StubServerTestSupport.await(agreed).errorCode);
        // Null means no toast was shown at all during the flow.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreeAllWithARequiredTermRefusedBeforeLeavesBackWorking() throws Exception {
        // "Agree all" ticks only the terms shown, so a required term refused before fails the
        // check; the spinner is taken down again, so back still cancels the terms screen.
        signIn(StubServerTestSupport.startServerAndSdk());
        // Replaces the version 1 that signIn stored.
        NXToyCommonPreferenceController.getInstance().setTermsApiVer(2);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<NXToyTerm> terms = termsList();
        // Gives the first listed term isAgree 2, the earlier refusal that the test's comment
        // describes.
        terms.get(0).isAgree = 2;

        AtomicReference<NXToyResult> reply = new AtomicReference<>();
        NXPTermsManager.getInstance().goTermsAgree(activity, terms, false, reply::set);
        // Waits until the agree-all control is on screen, then keeps the dialog that holds it for
        // the back press.
        View agreeAll = StubServerTestSupport.shown(R.id.npterms_agree_all);
        Dialog dialog = ShadowDialog.getLatestDialog();
        agreeAll.performClick();
        // After the failed check, back must still cancel the screen, so the reply carries
        // LOGIN_USER_CANCELED.
        dialog.onBackPressed();

        assertEquals(activity.getString(R.string.need_terms_agree), ShadowToast.getTextOfLatestToast());
        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), StubServerTestSupport.await(reply).errorCode);
    }

    @Test
    public void termsOfAgreeAfterEveryTermIsAgreedAnswersTheTerms() throws Exception {
        // All four terms are recorded as agreed on the server before the agreement screen is
        // requested.
        signIn(StubServerTestSupport.startServerAndSdk()).termsAgreed.addAll(Arrays.asList(1, 2, 3, 4));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AtomicReference<NXToyResult> reply = new AtomicReference<>();
        NXPTermsManager.getInstance().showTermsOfAgree(activity, reply::set);
        NXToyResult answer = StubServerTestSupport.await(reply);

        assertEquals(0, answer.errorCode);
        assertEquals(4, ((NXToyTermResult) answer).result.terms.size());
        // The agreement flag is stored in common preferences.
        assertTrue(NXToyCommonPreferenceController.getInstance().getIsTermsOfAgree());
        // A fresh list now reports every term as agreed.
        for (NXToyTerm term : termsList()) {
            assertEquals(1, term.isAgree);
        }
    }
}
