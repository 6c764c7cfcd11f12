/*
 * Shows a data-backup dialog with a title, the migration token split into groups, and a
 * description. Both factories store the title and either a token or an error description in the
 * fragment arguments. onCreateDialog copies them into fields, and createView builds the view from
 * those fields, falling back to localized defaults. Back or close first hands a result set through
 * setResultInfo to its listener, then runs the base back handling.
 */
package kr.co.callalin.toy.android.ui.backup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.backup.view.NXPDataBackupView;
import kr.co.callalin.toy.listener.NPListener;

public class  NPDataBackupDialog extends NPDialogBase {
    public static final String TAG = "NPDataBackupDialog";

    private NPListener resultListener;
    private NXToyResult result;

    public static final String KEY_TITLE = "title";
    public static final String KEY_MIGRATION_TOKEN = "mgToken";
    public static final String KEY_ERROR_DESCRIPTOIN = "errorDescription";

    private String title;
    private String mgToken;
    private String errorDescription;

    /**
     * Passes no token, so the token row is hidden; the given error description replaces the
     * default text.
     */
    public static NPDataBackupDialog newInstanceForDescription(Activity activity, String title, String errorDescription) {
        NPDataBackupDialog dialog = new NPDataBackupDialog();
        Bundle b = new Bundle();
        b.putInt("android:theme", getToyDefaultTheme(activity));
        b.putString(KEY_TITLE, title);
        if(errorDescription != null) {
            b.putString(KEY_ERROR_DESCRIPTOIN, errorDescription);
        }

        dialog.setArguments(b);
        return dialog;
    }

    /**
     * Passes no error description, so the localized default description is shown below the token.
     */
    public static NPDataBackupDialog newInstance(Activity activity, String title, String mgToken) {
        NPDataBackupDialog dialog = new NPDataBackupDialog();
        Bundle b = new Bundle();
        b.putInt("android:theme", getToyDefaultTheme(activity));
        b.putString(KEY_TITLE, title);
        if(mgToken != null) {
            b.putString(KEY_MIGRATION_TOKEN, mgToken);
        }

        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // If the base class produced no dialog, the fragment dismisses itself and builds nothing.
        if(dialog == null) {
            this.dismiss();
            return null;
        }

        Bundle b = getArguments();
        title = b.getString(KEY_TITLE);
        // An argument left out by the factory comes back as null, which createView treats as "use
        // the default" or "hide".
        mgToken = b.getString(KEY_MIGRATION_TOKEN, null);
        errorDescription = b.getString(KEY_ERROR_DESCRIPTOIN, null);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.createView();
    }

    private NXPDataBackupView createView() {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());
        NXPDataBackupView view = (NXPDataBackupView) View.inflate(getActivity(), R.layout.nxp_data_backup_view, null);

        view.setOnCloseButtonClickListener(new NXClickListener()
        {
            @Override
            protected void onSwallowClick(View v)
            {
                onBackPressed();
            }
        });
        String title;
        // A title that fails NXStringUtil.isNotNull is replaced by the localized backup title.
        if(NXStringUtil.isNotNull(this.title)) {
            title = this.title;
        } else {
            title = localeManager.getString(R.string.npres_data_backup_title);
        }

        view.setTitleTextView(title);
        String formattedMGToken = getFormattedMGToken();
        // A null token hides the token text entirely instead of showing an empty row.
        if(NXStringUtil.isNull(formattedMGToken)) {
            view.setMgTokenTextVisibility(View.GONE);
        } else {
            view.setMgTokenText(formattedMGToken);
        }

        if(NXStringUtil.isNotNull(errorDescription)) {
            view.setDescriptionCodeText(errorDescription);
        } else {
            view.setDescriptionCodeText(localeManager.getString(R.string.npres_backup_description_code));
        }

        return view;
    }

    /**
     * Tokens longer than 12 characters get a space every four: "ABCDEFGHIJKLMNOP" becomes "ABCD
     * EFGH IJKL MNOP", with each insert index counting the spaces already added. A 13-character
     * token gives "ABCD EFGH IJKL M". Tokens of 12 characters or fewer are returned unchanged.
     */
    private String getFormattedMGToken() {
        if(mgToken == null) {
            return null;
        }

        StringBuilder tmpMGToken = new StringBuilder();
        tmpMGToken.append(mgToken);
        if(tmpMGToken.length() > 12) {
            tmpMGToken.insert(4, " ");
            tmpMGToken.insert(9, " ");
            tmpMGToken.insert(14, " ");
        }

        return tmpMGToken.toString();
    }

    /**
     * The stored result is delivered only when both a listener and a result were set, and always
     * before the base back handling.
     */
    @Override
    public void onBackPressed() {
        if(resultListener != null && result != null) {
            resultListener.onResult(result);
        }

        super.onBackPressed();
    }

    public void setResultInfo(NPListener listener, NXToyResult result) {
        resultListener = listener;
        this.result = result;
    }
}
