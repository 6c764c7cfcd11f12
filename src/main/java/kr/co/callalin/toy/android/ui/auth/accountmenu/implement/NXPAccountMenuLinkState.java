/*
 * Shows the link-to-other-device menu and picks the next state from the pressed button. One
 * listener handles all three buttons. Back returns to the initial state, and the code-giving
 * button moves to platform selection. The code-receiving button first checks the current session:
 * a session that already has an agcId gets a message state, and otherwise the code-entry state
 * follows. The hardware back key and the on-screen back button share onBackButtonPressed, so both
 * lead to the same place.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuLinkView;

/**
 * 연동하기/다른기기 연동하기
 *
 */
public class NXPAccountMenuLinkState implements NXPAccountMenuState {
    private NXPAccountMenuLinkView linkView;


    @Override
    public View createView(final NXPAccountMenuDialog dialog) {

        Activity activity = dialog.getActivity();
        LayoutInflater inflater = (LayoutInflater)activity.getApplicationContext()
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.linkView = (NXPAccountMenuLinkView) inflater.inflate(R.layout.nxp_account_menu_link, null);
        this.linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int viewId = v.getId();

                if (viewId == R.id.backBtn) {
                    onBackButtonPressed(dialog);
                } else if (viewId == R.id.account_menu_select_link_other_device_code_btn) {
                    dialog.changeState(new NXPAccountMenuSelectPlatformState());
                } else if (viewId == R.id.account_menu_select_receive_code_link_other_device_btn) {
                    NXToySessionManager sessionManager = NXToySessionManager.getInstance();
                    // When the session already holds an agcId, the code-entry state is skipped and
                    // a localized failure message is shown instead. RETURN_LINK_STATE makes that
                    // message's back action rebuild this screen.
                    if (NXStringUtil.isNotNull(sessionManager.getSession().getAgcId())) {

                        NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance();
                        dialog.changeState(new NXPAccountMenuMessageState(NXPAccountMenuMessageState.RETURN_LINK_STATE,
                          toyLocaleManager.getString(R.string.npres_account_menu_receive_link_other_device_fail_already_add)));
                    } else {
                        dialog.changeState(new NXPAccountMenuConfirmCodeState());
                    }
                }
            }
        });

        return this.linkView;
    }


    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        this.linkView.setCloseButtonClickListener(listener);
    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        onBackButtonPressed(dialog);
    }

    private void onBackButtonPressed(NXPAccountMenuDialog dialog) {
        dialog.changeState(new NXPAccountMenuInitialState());
    }
}
