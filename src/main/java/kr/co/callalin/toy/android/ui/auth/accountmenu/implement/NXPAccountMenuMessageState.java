/*
 * Shows a result message and remembers which screen to go back to. The constructor takes a return
 * code and the text. createView inflates the view, sets the text and routes its back button. Both
 * back paths use resultDialogType to build a fresh link state or platform-select state.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuMessageView;

/**
 * 다른기기연동하기 결과화면
 *
 */
public class NXPAccountMenuMessageState implements NXPAccountMenuState {
    /**
     * Return codes for the constructor's dialogType: 0 goes back to the link state, and 1 goes
     * back to the platform-select state.
     */
    public static final int RETURN_LINK_STATE = 0;
    public static final int RETURN_PLATFORM_SELECT_STATE = 1;


    private NXPAccountMenuMessageView messageView;

    private int     resultDialogType;
    private String  message;

    public NXPAccountMenuMessageState(int dialogType, String message) {
        this.resultDialogType = dialogType;
        this.message = message;
    }

    @Override
    public View createView(final NXPAccountMenuDialog dialog) {

        Activity activity = dialog.getActivity();
        LayoutInflater inflater = (LayoutInflater)activity.getApplicationContext()
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.messageView = (NXPAccountMenuMessageView) inflater.inflate(R.layout.nxp_account_menu_message, null);

        this.messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int viewId = v.getId();
                if (viewId == R.id.backBtn) {
                    onBackButtonPressed(dialog);
                }
            }
        });

        // The text is applied after inflation, so the message passed to the constructor appears
        // each time createView builds a new view.
        this.messageView.setMessage(message);
        return this.messageView;
    }


    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        this.messageView.setCloseButtonClickListener(listener);
    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        onBackButtonPressed(dialog);
    }

    private void onBackButtonPressed(NXPAccountMenuDialog dialog) {

        // A dialogType other than 0 or 1 matches neither branch, so back does nothing and the
        // message stays on screen.
        if (this.resultDialogType == RETURN_LINK_STATE) {
            dialog.changeState(new NXPAccountMenuLinkState());
        } else if (this.resultDialogType == RETURN_PLATFORM_SELECT_STATE) {
            dialog.changeState(new NXPAccountMenuSelectPlatformState());
        }
    }

}
