/*
 * Lets the user enter a code made on another device to move that account onto this one. The
 * confirm button clears any earlier error and checks the code with NXToyValidateMGTokenRequest. A
 * valid code leads to a confirmation alert. Confirming sends NXToyMigrationForGcidRequest with the
 * code and the session's gcId. After a successful migration, the session takes the new npsn and
 * token, switches to the GameCenter type, and is saved. The result then goes to the dialog's
 * listener and the menu closes, whether it succeeded or failed. Back returns to
 * NXPAccountMenuLinkState.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyMigrationForGcidRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationForGcidResult;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuConfirmCodeView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NXPAccountMenuConfirmCodeState implements NXPAccountMenuState {
    private NXPAccountMenuConfirmCodeView confirmCodeView;
    /**
     * Kept so the migration callback, which runs after createView has returned, can report to the
     * caller and close the menu.
     */
    private NXPAccountMenuDialog dialog;

    @Override
    public View createView(final NXPAccountMenuDialog dialog) {
        this.dialog = dialog;
        final Activity activity = dialog.getActivity();
        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        confirmCodeView = (NXPAccountMenuConfirmCodeView) inflater.inflate(R.layout.nxp_account_menu_confirm_code, null);

        confirmCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.backBtn) {
                    onBackButtonPressed(dialog);

                } else if (id == R.id.account_menu_link_other_device_code_btn) {
                    // Hides the previous attempt's error before the new code is checked.
                    confirmCodeView.setErrorDescriptionVisibility(View.GONE);
                    String mgToken = confirmCodeView.getLinkCode();
                    validateMGTokenForGcid(activity, mgToken);
                }
            }
        });
        return confirmCodeView;
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        confirmCodeView.setCloseButtonClickListener(listener);
    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        onBackButtonPressed(dialog);
    }

    private void onBackButtonPressed(NXPAccountMenuDialog dialog) {
        dialog.changeState(new NXPAccountMenuLinkState());
    }

    private void validateMGTokenForGcid(final Activity activity, final String mgToken) {
        // A rejected code shows the server's errorText in the view and leaves the screen open for
        // another try.
        NXToyRequestListener validateMGTokenRequestCompletionCallback =  new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode == 0) {
                    showConfirmDialog(activity, mgToken);
                } else {
                    confirmCodeView.setErrorText(result.errorText);
                }
            }
        };

        NXToyValidateMGTokenRequest validateMGTokenRequest = new NXToyValidateMGTokenRequest(mgToken);

        NXToyRequestPostman.getInstance().postRequest(
                validateMGTokenRequest,
                validateMGTokenRequestCompletionCallback
        );
    }

    private void showConfirmDialog(final Activity activity, final String mgToken) {
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        // The alert is built and shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);

                String message = localeManager.getString(R.string.npres_account_menu_receive_link_other_device_check_desc);
                String yes = localeManager.getString(R.string.confirm);
                String no = localeManager.getString(R.string.npres_cancel);
                builder.setMessage(message);
                builder.setPositiveButton(yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        migrationForGcid(mgToken);
                    }
                });

                // Cancel only closes the alert. The user stays on the code screen, and nothing is
                // sent.
                builder.setNegativeButton(no, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                builder.create().show();
            }
        });
    }

    private void migrationForGcid(final String mgToken) {
        final NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        NXToyRequestListener migrationForGcidRequestCompletionCallback = new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The session is updated only on success. Its token, npsn and type are replaced in
                // place and then persisted by saveSession.
                if (result.errorCode == 0) {
                    NXToyMigrationForGcidResult migrationForGcidResult = (NXToyMigrationForGcidResult) result;
                    NXToySession toySession = sessionManager.getSession();
                    toySession.setNpsn(migrationForGcidResult.result.npsn);
                    toySession.setNPToken(migrationForGcidResult.result.npToken);
                    toySession.setType(NXToyLoginType.LoginTypeGameCenter.getValue());
                    // gpgId takes the current gcId, and gcId is set again to its own value.
                    toySession.setGpgId(toySession.getGcId());
                    toySession.setGcId(toySession.getGcId());
                    sessionManager.saveSession();
                }

                // The result, success or failure, is passed to the caller's listener before the
                // menu closes.
                if (dialog != null) {
                    dialog.getToyResultListener().onResult(result);
                    dialog.dismiss();
                }
            }
        };

        // The gcId is read from the session when the request is built, and it is sent along with
        // the entered code.
        NXToyMigrationForGcidRequest migrationForGcidRequest = new NXToyMigrationForGcidRequest(mgToken, sessionManager.getSession().getGcId());
        NXToyRequestPostman.getInstance().postRequest(
                migrationForGcidRequest,
                migrationForGcidRequestCompletionCallback
        );
    }
}
