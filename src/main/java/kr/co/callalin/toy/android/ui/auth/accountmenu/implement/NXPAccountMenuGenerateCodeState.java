/*
 * Shows a migration code, given when the state is created, for the user to enter on another
 * device. The code is set on a newly inflated view each time createView runs. The only click
 * handled is the back button, which, like the hardware back press, moves the dialog to
 * NXPAccountMenuSelectPlatformState. Closing goes through the dialog's shared close listener.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuGenerateCodeView;

public class NXPAccountMenuGenerateCodeState implements NXPAccountMenuState {
    NXPAccountMenuGenerateCodeView generateCodeView;
    String migrationCode;

    /**
     * The code is kept in the state, so rebuilding the view shows the same value.
     */
    public NXPAccountMenuGenerateCodeState(String migrationCode) {
        this.migrationCode = migrationCode;
    }

    @Override
    public View createView(final NXPAccountMenuDialog dialog) {
        final Activity activity = dialog.getActivity();
        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        generateCodeView = (NXPAccountMenuGenerateCodeView) inflater.inflate(R.layout.nxp_account_menu_generate_code, null);

        generateCodeView.setMigrationCode(migrationCode);

        generateCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Clicks on any view other than the back button are ignored.
                if (id == R.id.backBtn) {
                    onBackButtonPressed(dialog);
                }
            }
        });
        return generateCodeView;
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        generateCodeView.setCloseButtonClickListener(listener);
    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        onBackButtonPressed(dialog);
    }

    private void onBackButtonPressed(NXPAccountMenuDialog dialog) {
        dialog.changeState(new NXPAccountMenuSelectPlatformState());
    }
}
