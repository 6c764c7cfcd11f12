/*
 * Confirmation dialog that restores account data from a migration code. newInstance packs the
 * title, message and token into the fragment arguments, and onCreateDialog reads them back to fill
 * a full-screen layout with cancel and restore buttons. Restore runs dataRestoreByCode, which logs
 * out first when the current login type is 9999, sends the migration request, and on success
 * writes the returned npsn and token into the saved session. The outcome then reaches the callback
 * as onSuccess or onFail, and the dialog dismisses. Cancel, close, back and a missing token all go
 * through onBackPressed and end in onCancel.
 */
package kr.co.callalin.toy.android.ui.backup;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.dialog.NPDialogFragment;
import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.request.NXToyRequestUtil;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.api.request.NXToyMigrationRequest;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.toy.listener.NPListener;
import com.callalin.core.session.model.NXToySession;

public class NPDataRestoreConfirmDialog extends NPDialogFragment {

    public final static String TAG = "NXPDataRestoreConfirm";

    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_MIGRATION_TOKEN = "mgToken";

    /**
     * Read without a null check by every button path and by onBackPressed, so setCallback must be
     * called before the dialog is shown.
     */
    private NPDataRestoreConfirmDialogCallback callback;

    /**
     * Values travel in the arguments Bundle rather than in fields, so they are available again
     * when the fragment framework recreates the dialog.
     */
    public static NPDataRestoreConfirmDialog newInstance(String title, String desc, String mgToken) {
        NPDataRestoreConfirmDialog dialog = new NPDataRestoreConfirmDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", R.style.ToyDialogTheme);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MIGRATION_TOKEN, mgToken);
        args.putString(KEY_MESSAGE, desc);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setContentView(R.layout.data_backup_restore_message);
        // MATCH_PARENT on both axes makes the dialog window fill the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView desc = (TextView) dialog.findViewById(R.id.errorText);
        RelativeLayout backBtn = (RelativeLayout) dialog.findViewById(R.id.backBtn);
        RelativeLayout closeBtn = (RelativeLayout) dialog.findViewById(R.id.closeBtn);

        String titleText = getArguments().getString(KEY_TITLE);
        String descText = getArguments().getString(KEY_MESSAGE);
        final String mgToken = getArguments().getString(KEY_MIGRATION_TOKEN);

        title.setText(titleText);
        // Only the close control stays in the header; the back control is hidden.
        backBtn.setVisibility(View.GONE);

        desc.setText(descText);

        LinearLayout mDoubleBtnLayout = (LinearLayout) dialog.findViewById(R.id.bottomContainer_btn_double);
        Button mFirstBtn = (Button) dialog.findViewById(R.id.doubleBtn_first);
        Button mSecondBtn = (Button) dialog.findViewById(R.id.doubleBtn_second);

        mDoubleBtnLayout.setVisibility(View.VISIBLE);
        mFirstBtn.setText(localeManager.getString(R.string.npres_cancel));
        mSecondBtn.setText(localeManager.getString(R.string.npres_restore));
        mFirstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NPDataRestoreConfirmDialog.this.onBackPressed();
            }
        });
        mSecondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A token rejected by NXStringUtil.isNotNull sends no request and is treated as a
                // cancel.
                if(NXStringUtil.isNotNull(mgToken)){
                    dataRestoreByCode(mgToken, new NPListener() {
                        @Override
                        public void onResult(NXToyResult result) {
                            // errorCode 0 counts as success; any other value, including a failed
                            // logout from dataRestoreByCode, goes to onFail.
                            if(result.errorCode == 0){
                                callback.onSuccess(result);
                            }
                            else{
                                callback.onFail(result);
                            }

                            // dismiss is used instead of onBackPressed so that onCancel is not
                            // fired after onSuccess or onFail.
                            NPDataRestoreConfirmDialog.this.dismiss();
                        }
                    });
                }
                else{
                    NPDataRestoreConfirmDialog.this.onBackPressed();
                }
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NPDataRestoreConfirmDialog.this.onBackPressed();
            }
        });
        return dialog;
    }

    @Override
    public void onBackPressed(){
        // onCancel is delivered before the base back handling runs.
        callback.onCancel();
        super.onBackPressed();
    }

    public void setCallback(NPDataRestoreConfirmDialogCallback callback) {
        this.callback = callback;
    }


    // migration by code
    private void dataRestoreByCode(final String code, final NPListener listener) {
        NPAccount npAccount = NPAccount.getInstance();

        final NXToySessionManager sessionManager = NXToySessionManager.getInstance(getActivity());
        // The request is created before the logout branch so that both paths share the listener
        // set below.
        final NXToyMigrationRequest request = (NXToyMigrationRequest) NXToyRequestUtil.create(NXToyRequestType.Migration, sessionManager);

        request.setListener(new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // On success the session is updated and saved before the listener is called, so
                // the caller's onSuccess sees the new npsn, token and type 9999 already persisted.
                if (result.errorCode == 0) {
                    NXToyMigrationResult migrationResult = (NXToyMigrationResult) result;
                    NXToySession session = sessionManager.getSession();
                    session.setNpsn(migrationResult.result.npsn);
                    session.setNPToken(migrationResult.result.npToken);
                    session.setType(9999);
                    sessionManager.save();
                }

                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });

        // Example: login type 9999 triggers a logout first. If logout returns errorCode 0, the
        // code is set and the request is sent; otherwise the logout result goes straight to the
        // listener and no migration request is made. Any other login type sends the request at
        // once.
        if( npAccount.getLoginType() == 9999 ) {
            npAccount.logout(new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    if( result.errorCode != 0 ) {
                        if (listener != null) {
                            listener.onResult(result);
                        }

                    }
                    else{
                        request.set(code);
                        request.execAsync();
                    }
                }
            });
        }
        else {
            request.set(code);
            request.execAsync();
        }
    }

    /**
     * onCancel covers cancel, close, back and a missing token. onSuccess gets results with
     * errorCode 0. onFail gets any other result, which may come from the logout rather than from
     * the migration request.
     */
    public interface NPDataRestoreConfirmDialogCallback {
        public void onCancel();
        public void onSuccess(NXToyResult result);
        public void onFail(NXToyResult result);
    }
}
