/*
 * Drives the account menu's other-device flow end to end under Robolectric, against a StubServer
 * started together with the SDK. A first user opens the menu, chooses to make a code, picks iOS
 * and reads the four-group code. A second user opens the menu on a new activity, with a GCID
 * already set on the session, types the code in, confirms and accepts the alert. The test then
 * checks three things: the reloaded session holds the first user's npsn and the token the move
 * returned, the other GCID now signs in as the first user, and the code is refused when used
 * again.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.npaccount.R;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.callalin.stubserver.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.request.NXToySignInWithGCIDRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginWithGCIDResult;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationForGcidResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

/**
 * The account menu's other-device states: the code made on one device (select platform, generate
 * code), typed on another (confirm code) and confirmed, moving the account there and keeping it.
 */
@RunWith(RobolectricTestRunner.class)
public class NXPAccountMenuDialogTest {

    /**
     * Replaced by each openLinkOtherDevice call, so awaitView always searches the menu fragment of
     * the latest activity.
     */
    private Activity activity;

    /**
     * Idles until the open account menu shows the view with this id.
     */
    private View awaitView(int id) throws InterruptedException {
        // Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, so about ten
        // seconds plus idle time, before it fails with the view id in the message.
        for (int i = 0; i < 1000; i++) {
            // Runs the work queued on the main thread, such as the fragment transaction that shows
            // the menu, so the menu can reach its next screen.
            shadowOf(Looper.getMainLooper()).idle();
            NXPAccountMenuDialog menu = (NXPAccountMenuDialog) activity.getFragmentManager().findFragmentByTag(NXPAccountMenuDialog.TAG);
            // Before the menu is added or its dialog is created, either one is null; that counts
            // as a missing view and leads to another round.
            View view = menu == null || menu.getDialog() == null ? null : menu.getDialog().findViewById(id);
            if (view != null) {
                return view;
            }
            // The sleep lets work on other threads, such as requests to the server, move on
            // between idles.
            Thread.sleep(10);
        }
        throw new AssertionError("The account menu shows no view " + id);
    }

    /**
     * Opens the menu on a new screen for a Play Games user and goes to the other-device screen.
     */
    private void openLinkOtherDevice(StubServer server, StubState.User user, AtomicReference<NXToyResult> menuResult) throws InterruptedException {
        // Each call builds a new activity, so the fragment lookup in awaitView finds only the menu
        // this call opens.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NPAccount account = NPAccount.getInstance(activity);
        // Makes the shared session a signed-in user of the game-center login type, with a token
        // the server issued for this user. The GCID is not touched here, so a GCID set beforehand
        // stays on the session.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        session.setType(NPAccount.LoginTypeGameCenter);
        session.setNpsn(user.npsn);
        session.setNPToken(server.state().issueNpToken(user));
        // Any result the menu reports, such as the result of the move, reaches the caller through
        // this reference.
        account.showAccountMenu(activity, menuResult::set);
        awaitView(R.id.account_menu_link_other_device_btn).performClick();
    }

    @Test
    public void aCodeMadeOnOneDeviceMovesItsAccountToTheOtherOnce() throws Exception {
        StubServer server = StubServerTestSupport.startServerAndSdk();
        StubState.User first = server.state().addUser(NPAccount.LoginTypeGameCenter, "player-one", null);
        StubState.User second = server.state().addUser(NPAccount.LoginTypeGameCenter, "player-two", null);

        openLinkOtherDevice(server, first, new AtomicReference<NXToyResult>());
        // First device: choose to make a code, pick iOS as the other device, then read the shown
        // code as space-separated groups.
        awaitView(R.id.account_menu_select_link_other_device_code_btn).performClick();
        awaitView(R.id.account_menu_select_ios_link_other_device_btn).performClick();
        String[] shown = ((TextView) awaitView(R.id.account_menu_receive_code_link_other_device)).getText().toString().split(" ");

        // This is the second device's GCID. openLinkOtherDevice leaves it on the session, and the
        // sign-in check at the end uses the same value.
        NXToySessionManager.getInstance().getSession().setGcId("gcid-of-other-device");
        AtomicReference<NXToyResult> moved = new AtomicReference<>();
        openLinkOtherDevice(server, second, moved);
        awaitView(R.id.account_menu_select_receive_code_link_other_device_btn).performClick();
        int[] boxes = {R.id.account_menu_link_code1, R.id.account_menu_link_code2, R.id.account_menu_link_code3, R.id.account_menu_link_code4};
        // Each group goes in lower case into its own box, and the confirm button must still be
        // enabled.
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) awaitView(boxes[i])).setText(shown[i].toLowerCase());
        }
        View confirm = awaitView(R.id.account_menu_link_other_device_code_btn);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // Waits up to about ten seconds for the confirm step to make an NXPAlertDialog the latest
        // dialog shown.
        for (int i = 0; i < 1000 && !(ShadowDialog.getLatestDialog() instanceof NXPAlertDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Dialog question = ShadowDialog.getLatestDialog();
        // Accepting the alert's question starts the move, and its result arrives in moved.
        question.findViewById(R.id.alert_btn_positive).performClick();
        StubServerTestSupport.await(moved);
        AtomicReference<NXToyResult> reused = new AtomicReference<>();
        // The same code, with its groups joined without spaces, is validated again after the move
        // and must now be refused.
        NXToyRequestPostman.getInstance().postRequest(new NXToyValidateMGTokenRequest(String.join("", shown)), reused::set);
        AtomicReference<NXToyResult> otherDevice = new AtomicReference<>();
        // Signs in with the second device's GCID; the answer must carry the first user's npsn.
        NXToyRequestPostman.getInstance().postRequest(new NXToySignInWithGCIDRequest("0", "gcid-of-other-device", "uuid", "uuid2",
                NPAccount.LoginTypeGameCenter, new NXToySignInRequestOptionalBody(activity, null, null)), otherDevice::set);

        // The session as it is kept for the next start.
        NXToySessionManager.getInstance().loadSession();
        NXToySession session = NXToySessionManager.getInstance().getSession();
        assertEquals(4, shown.length);
        assertEquals(0, moved.get().errorCode);
        // The reloaded session must belong to the first user and carry the token from the move
        // result.
        assertEquals(first.npsn, session.getNpsn());
        assertEquals(((NXToyMigrationForGcidResult) moved.get()).result.npToken, session.getNptoken());
        assertEquals(first.npsn, ((NXToyLoginWithGCIDResult) StubServerTestSupport.await(otherDevice)).result.npSN);
        assertEquals(NXToyErrorCode.RESTORE_CODE_INVALID.getCode(), StubServerTestSupport.await(reused).errorCode);
    }
}
