/*
 * Lets the user restore data from a migration token. The restore button sends the token to
 * validation; a failure is shown inline on the view, and a success opens a confirmation alert. On
 * confirmation, dataRestoreByCode logs out a guest session first, posts the migration request, and
 * on success writes the returned npsn and token into the saved session as a guest login. Every
 * outcome reaches resultListener through dispatchDataRestoreCallback, which tags it DataRestore. A
 * completed restore or failure passes through the dataRestoreCallback alert first, and back or
 * close sends a RESTORE_CANCEL result.
 */
package kr.co.callalin.toy.android.ui.backup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyMigrationRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.backup.view.NXPDataRestoreView;
import kr.co.callalin.toy.android.ui.common.NXPFullAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NPDataRestoreDialog extends NPDialogBase {
    public static final String TAG = "NPDataRestoreDialog";

    public static final String KEY_TITLE = "title";

    /**
     * Kept so the validation callback in requestDataRestore can show the server's error text
     * inline.
     */
    private NXPDataRestoreView dataRestoreView;
    private NPListener resultListener;

    public static NPDataRestoreDialog newInstance(Activity activity, String title)
    {
        NPDataRestoreDialog dialog = new NPDataRestoreDialog();
        Bundle b = new Bundle();
        b.putInt("android:theme", getToyDefaultTheme(activity));
        b.putString(KEY_TITLE, title);

        dialog.setArguments(b);
        return dialog;
    }

    private String title;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if(dialog == null)
        {
            this.dismiss();
            return null;
        }

        Bundle b = getArguments();
        // Defaults to an empty string; getTitle decides whether this still needs the localized
        // default.
        title = b.getString(KEY_TITLE, "");

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        dataRestoreView = createView();
        return dataRestoreView;
    }

    private NXPDataRestoreView createView()
    {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());
        NXPDataRestoreView view = (NXPDataRestoreView)View.inflate(getActivity(), R.layout.nxp_data_restore_view, null);

        view.setOnCloseButtonClickListener(new NXClickListener()
        {
            @Override
            protected void onSwallowClick(View v)
            {
                onBackPressed();
            }
        });

        // The view supplies the token the user entered, which starts the validate-then-confirm
        // flow.
        view.setOnRestoreButtonClickListener(new NXPDataRestoreView.RestoreButtonClickListener()
        {
            @Override
            public void onClickRestoreButton(View view, String mgToken)
            {
                requestDataRestore(mgToken);
            }
        });

        view.setTitle(getTitle());
        view.setDescriptionText(localeManager.getStringEx(R.string.npres_restore_description_code, ""));
        view.setRestoreButtonText(localeManager.getStringEx(R.string.npres_restore, ""));

        return view;
    }

    /**
     * When this.title fails NXStringUtil.isNotNull, the localized restore title is stored in the
     * field, so later calls for the alert titles return the same string without another lookup.
     */
    private String getTitle()
    {
        String title;
        if(NXStringUtil.isNotNull(this.title))
        {
            title = this.title;
        }
        else
        {
            this.title = NXToyLocaleManager.getInstance(getActivity()).getStringEx(R.string.npres_data_restore_title, "");
            title = this.title;
        }

        return title;
    }

    /**
     * Final step of a restore attempt: it shows a full-screen alert with the localized success
     * text when errorCode matches SUCCESS, and otherwise with the server's errorText. Confirming
     * and cancelling the alert both forward the result to resultListener and then dismiss this
     * dialog.
     */
    private NPListener dataRestoreCallback = new NPListener()
    {
        @Override
        public void onResult(final NXToyResult result)
        {
            String message;

            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());
            if(result.errorCode == NXToyErrorCode.SUCCESS.getCode())
            {
                message = localeManager.getStringEx(R.string.npres_restore_restore_success, "");
            }
            else
            {
                message = result.errorText;
            }

            new NXPFullAlertDialog.FullBuilder(getActivity())
                    .setTitle(getTitle())
                    .setMessage(message)
                    .setPositiveButton(localeManager.getStringEx(R.string.confirm, ""), new NXClickListener() {
                        @Override
                        protected void onSwallowClick(View v) {
                            dispatchDataRestoreCallback(result);

                            dismiss();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dispatchDataRestoreCallback(result);

                            dismiss();
                        }
                    })
                    .show();
        }
    };

    /**
     * Builds a RESTORE_CANCEL result that uses the localized cancel text as both its texts, and
     * tags it DataRestore before dispatching, so the caller can tell a user cancel from a server
     * result.
     */
    @Override
    public void onBackPressed()
    {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());
        String errorMessage = localeManager.getStringEx(R.string.npres_cancel, "");
        NXToyResult result = new NXToyResult(NXToyErrorCode.RESTORE_CANCEL.getCode(), errorMessage, errorMessage);
        result.requestTag = NXToyRequestTag.DataRestore.getValue();
        dispatchDataRestoreCallback(result);

        super.onBackPressed();
    }

    public void setResultListener(NPListener listener)
    {
        this.resultListener = listener;
    }

    private void requestDataRestore(final String migrationToken)
    {
        // First round trip: only checks the token. Nothing in the session changes until the user
        // confirms the following alert.
        NXToyValidateMGTokenRequest request = new NXToyValidateMGTokenRequest(migrationToken);
        NXToyRequestPostman postman = NXToyRequestPostman.getInstance();
        postman.postRequest(request, new NXToyRequestListener()
        {
            @Override
            public void onComplete(NXToyResult result)
            {
                // On a failed validation the dialog stays open with the error shown inline, so the
                // user can correct the token and try again; resultListener is not called.
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode())
                {
                    dataRestoreView.displayErrorText(result.errorText);
                }
                else
                {
                    NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());
                    String message = localeManager.getStringEx(R.string.npres_restore_restore, "");
                    String positiveStr = localeManager.getStringEx(R.string.npres_restore, "");
                    String negativeStr = localeManager.getStringEx(R.string.npres_cancel, "");

                    // The positive button starts the actual migration, with dataRestoreCallback as
                    // its listener. The negative button has no handler, so cancelling here leaves
                    // the restore dialog open and dispatches no result.
                    new NXPFullAlertDialog.FullBuilder(getActivity())
                            .setTitle(getTitle())
                            .setMessage(message)
                            .setPositiveButton(positiveStr, new NXClickListener()
                            {
                                @Override
                                protected void onSwallowClick(View v)
                                {

                                    dataRestoreByCode(migrationToken, dataRestoreCallback);
                                }
                            })
                            .setNegativeButton(negativeStr, null)
                            .show();
                }
            }
        });
    }

    /**
     * For a guest login, the migration request runs only after logout reports success. For any
     * other login type it runs at once against the current session.
     */
    private void dataRestoreByCode(String mgToken, final NPListener listener) {
        final NPAccount account = NPAccount.getInstance(getActivity());
        final NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        final String migrationToken = mgToken;

        // Wrapped in a Runnable so the same request can run either directly or from inside the
        // logout callback.
        Runnable requestInterface = new Runnable() {
            @Override
            public void run() {
                NXToyMigrationRequest request = new NXToyMigrationRequest(migrationToken);
                NXToyRequestPostman postman = NXToyRequestPostman.getInstance();
                postman.postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        // A successful result is cast to NXToyMigrationResult. Its npsn and token
                        // then replace the session's, the login type is set to guest, and the
                        // session is saved before the listener sees the result.
                        if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            NXToyMigrationResult migrationResult = (NXToyMigrationResult)result;
                            NXToySession session = sessionManager.getSession();
                            session.setNpsn(migrationResult.result.npsn);
                            session.setNPToken(migrationResult.result.npToken);
                            session.setType(NXToyLoginType.LoginTypeGuest.getValue());
                            sessionManager.saveSession();
                        }

                        // The result is passed on whether or not the migration succeeded, so
                        // dataRestoreCallback shows the error text on failure.
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                });
            }
        };

        if(account.getLoginType() == NXToyLoginType.LoginTypeGuest.getValue()) {  //게스트인 아닌 경우에는 세션을 그대로 둔다.
            account.logout(new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    // A failed logout goes straight to the listener with the logout's result, and
                    // no migration request is sent.
                    if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        if(listener != null) {
                            listener.onResult(result);
                        }
                    } else {
                        requestInterface.run();
                    }
                }
            });
        } else {
            requestInterface.run();
        }
    }

    /**
     * The DataRestore tag is written onto the result only when a listener exists, and it
     * overwrites any tag the result already carried.
     */
    private void dispatchDataRestoreCallback(NXToyResult result) {
        if(resultListener != null) {
            result.requestTag = NXToyRequestTag.DataRestore.getValue();
            resultListener.onResult(result);
        }
    }
}
