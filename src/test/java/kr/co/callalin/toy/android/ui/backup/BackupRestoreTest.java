/*
 * Checks restoring with a backup code against a StubServer that setUp starts with the SDK. One
 * test signs a guest user in, creates a code and shows it in NPDataBackupDialog. It types the
 * code's groups into NXPDataRestoreView and restores with the code the view passes on, and the
 * same code then fails a second time. The other tests check that an unknown code is refused by
 * both validation and migration, and that no code is made for a token the server does not know.
 */
package kr.co.callalin.toy.android.ui.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.auth.request.NXToyCreateMGTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXToyMigrationRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import kr.co.callalin.toy.android.ui.backup.view.NXPDataRestoreView;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * A new server comes from setUp for each test; its state holds the users and tokens the
     * requests are checked against.
     */
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServerTestSupport.startServerAndSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Posts the request through the SDK's postman and blocks in StubServerTestSupport.await until
     * the callback sets the reply.
     */
    private NXToyResult post(NXToyRequest request) throws InterruptedException {
        AtomicReference<NXToyResult> reply = new AtomicReference<>();
        NXToyRequestPostman.getInstance().postRequest(request, reply::set);
        return StubServerTestSupport.await(reply);
    }

    @Test
    public void backupShowsACodeThatRestoresTheUserOnce() throws Exception {
        // Makes a guest user the session's signed-in user, with a token the server issued for it.
        StubState.User user = server.state().addUser(NXToyLoginType.LoginTypeGuest.getValue(), "device-1", null);
        NXToySession session = NXToySessionManager.getInstance().getSession();
        session.setNpsn(user.npsn);
        session.setNPToken(server.state().issueNpToken(user));
        // Kept to show that the restore hands out a different token.
        String oldToken = user.npToken;

        // The code comes from the server, and the dialog only displays it.
        NXToyCreateMGTokenResult created = (NXToyCreateMGTokenResult) post(new NXToyCreateMGTokenRequest());
        NPDataBackupDialog backup = NPDataBackupDialog.newInstance(activity, "Backup", created.result.mgToken);
        backup.showDialog(activity, "NPDataBackupDialog");
        // Idles so the dialog's view is created and filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) backup.getView().findViewById(R.id.mgToken)).getText().toString();

        // The restore view is inflated on its own, outside any dialog. Its listener only records
        // the code it would submit.
        NXPDataRestoreView restoreView = (NXPDataRestoreView) View.inflate(activity, R.layout.nxp_data_restore_view, null);
        AtomicReference<String> entered = new AtomicReference<>();
        restoreView.setOnRestoreButtonClickListener((v, code) -> entered.set(code));
        String[] groups = shown.split(" ");
        int[] boxes = {R.id.migrationCodeEditText1, R.id.migrationCodeEditText2, R.id.migrationCodeEditText3, R.id.migrationCodeEditText4};
        // Types the four groups one per box, in lower case. The button must still be enabled and
        // must pass on exactly the created code.
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) restoreView.findViewById(boxes[i])).setText(groups[i].toLowerCase());
        }
        Button restoreButton = (Button) restoreView.findViewById(R.id.dataRestoreCodeLoginBtn);
        assertTrue(restoreButton.isEnabled());
        restoreButton.performClick();
        // Migrating with the entered code restores the same npsn with a new token. A second
        // migration with the same code must give RESTORE_CODE_INVALID.
        NXToyMigrationResult restored = (NXToyMigrationResult) post(new NXToyMigrationRequest(entered.get()));
        NXToyResult again = post(new NXToyMigrationRequest(entered.get()));

        assertEquals(0, created.errorCode);
        assertEquals(4, groups.length);
        assertEquals(created.result.mgToken, entered.get());
        assertEquals(0, restored.errorCode);
        assertEquals(user.npsn, restored.result.npsn);
        assertNotEquals(oldToken, restored.result.npToken);
        assertEquals(NXToyErrorCode.RESTORE_CODE_INVALID.getCode(), again.errorCode);
    }

    @Test
    public void aWrongCodeIsRefusedWithTheCodesError() throws Exception {
        // No user was given this code, so both validation and migration must answer with the code
        // error.
        NXToyResult validated = post(new NXToyValidateMGTokenRequest("WRONGCODEWRONGCO"));
        NXToyResult migrated = post(new NXToyMigrationRequest("WRONGCODEWRONGCO"));

        assertEquals(NXToyErrorCode.RESTORE_CODE_INVALID.getCode(), validated.errorCode);
        assertEquals(NXToyErrorCode.RESTORE_CODE_INVALID.getCode(), migrated.errorCode);
    }

    @Test
    public void noCodeIsMadeWithoutASignedInUser() throws Exception {
        // The server never issued this token, so creating a code fails with the auth error rather
        // than the code error.
        NXToySessionManager.getInstance().getSession().setNPToken("unknown");

        NXToyResult created = post(new NXToyCreateMGTokenRequest());

        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), created.errorCode);
    }
}
