/*
 * Full-screen message dialog for data backup or restore outcomes, built from the arguments set in
 * newInstance. It shows the title, message and close control; with uiType TYPE_UI_TEXT_AND_BUTTON
 * it also shows a confirm button whose behavior depends on the stored error code. Every exit path
 * ends in callback.onConfirm, so setCallback must be called before the dialog is shown.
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
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NPDataTransferMessageDialog extends NPDialogFragment {

    public final static String TAG = "NXPDataBackupRestoreMessage";

    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_UI_TYPE = "uiType";

    public static final int TYPE_UI_TEXT_ONLY = 0;
    public static final int TYPE_UI_TEXT_AND_BUTTON = 1;

    private NPDataTransferMessageDialogCallback callback;

    /**
     * errorCode is stored for every uiType but read only in button mode.
     */
    public static NPDataTransferMessageDialog newInstance(String title, int uiType, int errorCode, String msg) {
        NPDataTransferMessageDialog dialog = new NPDataTransferMessageDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", R.style.ToyDialogTheme);
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_UI_TYPE, uiType);
        args.putInt(KEY_ERROR_CODE, errorCode);
        args.putString(KEY_MESSAGE, msg);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setContentView(R.layout.data_backup_restore_message);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView desc = (TextView) dialog.findViewById(R.id.errorText);
        RelativeLayout backBtn = (RelativeLayout) dialog.findViewById(R.id.backBtn);
        RelativeLayout closeBtn = (RelativeLayout) dialog.findViewById(R.id.closeBtn);

        String title_text = getArguments().getString(KEY_TITLE);
        String desc_text = getArguments().getString(KEY_MESSAGE);
        final int uiType = getArguments().getInt(KEY_UI_TYPE);

        title.setText(title_text);
        backBtn.setVisibility(View.GONE);

        desc.setText(desc_text);

        // Any uiType other than TYPE_UI_TEXT_AND_BUTTON, including TYPE_UI_TEXT_ONLY, leaves the
        // single-button bar untouched and close as the only control wired here.
        if( uiType == TYPE_UI_TEXT_AND_BUTTON ) {
            final int errorCode = getArguments().getInt(KEY_ERROR_CODE);

            LinearLayout mSingleBtnLayout = (LinearLayout) dialog.findViewById(R.id.bottomContainer_btn_single);
            Button mSingleBtn = (Button) dialog.findViewById(R.id.singleBtn);
            mSingleBtnLayout.setVisibility(View.VISIBLE);
            mSingleBtn.setText(localeManager.getString(R.string.confirm));
            mSingleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: errorCode 0 calls onConfirm and then dismiss. errorCode 5 goes
                    // through onBackPressed, which also calls onConfirm before the base back
                    // handling. Either way onConfirm fires once.
                    if (errorCode == 0) {
                        callback.onConfirm();
                        NPDataTransferMessageDialog.this.dismiss();
                    } else {
                        NPDataTransferMessageDialog.this.onBackPressed();
                    }
                }
            });
        }
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NPDataTransferMessageDialog.this.onBackPressed();
            }
        });

        return dialog;
    }

    @Override
    public void onBackPressed(){
        // Close, back and a non-zero error code all reach this method, so onConfirm is reported
        // for every way of leaving except the success button, which calls it directly.
        callback.onConfirm();
        super.onBackPressed();
    }

    public void setCallback(NPDataTransferMessageDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * onConfirm is the only signal, raised on both the success and the failure exits.
     */
    public interface NPDataTransferMessageDialogCallback {
        public void onConfirm();
    }
}
