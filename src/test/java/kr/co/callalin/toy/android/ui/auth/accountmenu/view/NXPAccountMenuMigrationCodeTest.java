package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.request.NXToyRequest;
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

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.auth.request.NXToyCreateMGTokenForGcidRequest;
import kr.co.callalin.npaccount.auth.request.NXToyMigrationForGcidRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenForGcidResult;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationForGcidResult;

/**
 * The account menu's migration code, without its dialog (which needs NPAccount): the code made for
 * the signed-in account (select-platform screen), typed into the confirm-code screen's four boxes
 * on the other device, checked and used to move the account there.
 */
@RunWith(RobolectricTestRunner.class)
public class NXPAccountMenuMigrationCodeTest {

    private NXToyResult post(NXToyRequest request) throws InterruptedException {
        AtomicReference<NXToyResult> reply = new AtomicReference<>();
        NXToyRequestPostman.getInstance().postRequest(request, reply::set);
        return StubServerTestSupport.await(reply);
    }

    @Test
    public void codeTypedOnTheOtherDeviceMovesTheAccountOnce() throws Exception {
        StubServer server = StubServerTestSupport.startServerAndSdk();
        StubState.User user = server.state().addUser(NXToyLoginType.LoginTypeEmail.getValue(), "player@mail.example", "secret1");
        NXToySession session = NXToySessionManager.getInstance().getSession();
        session.setNpsn(user.npsn);
        session.setNPToken(server.state().issueNpToken(user));
        String mgToken = ((NXToyCreateMGTokenForGcidResult) post(new NXToyCreateMGTokenForGcidRequest())).result.mgToken;

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXPAccountMenuConfirmCodeView view = (NXPAccountMenuConfirmCodeView) View.inflate(activity, R.layout.nxp_account_menu_confirm_code, null);
        int[] boxes = {R.id.account_menu_link_code1, R.id.account_menu_link_code2, R.id.account_menu_link_code3, R.id.account_menu_link_code4};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) view.findViewById(boxes[i])).setText(mgToken.substring(i * 4, i * 4 + 4).toLowerCase());
        }
        assertTrue(view.findViewById(R.id.account_menu_link_other_device_code_btn).isEnabled());
        String typedCode = view.getLinkCode();

        session.setNpsn(0);
        session.setNPToken("");
        assertEquals(0, post(new NXToyValidateMGTokenRequest(typedCode)).errorCode);
        NXToyMigrationForGcidResult moved = (NXToyMigrationForGcidResult) post(new NXToyMigrationForGcidRequest(typedCode, "gcid-of-other-device"));

        assertEquals(user.npsn, moved.result.npsn);
        assertEquals(user.npToken, moved.result.npToken);
        assertEquals(NXToyErrorCode.RESTORE_CODE_INVALID.getCode(), post(new NXToyValidateMGTokenRequest(typedCode)).errorCode);
    }
}
