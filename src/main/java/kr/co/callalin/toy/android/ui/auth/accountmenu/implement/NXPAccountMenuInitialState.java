/*
 * Builds the first screen of the account menu dialog and sends its button clicks on to the next
 * state. createView inflates the layout, hides the back button, passes the current login type from
 * NPAccount to the view, and installs one listener. That listener moves the dialog to the link
 * state or the change state, chosen by the clicked view id. The view is kept in a field so
 * setCloseButtonClickListener can reach it, so createView must run before that method.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuInitialView;

public class NXPAccountMenuInitialState implements NXPAccountMenuState {
    private NXPAccountMenuInitialView initalView;


    @Override
    public View createView(final NXPAccountMenuDialog dialog) {

        Activity activity = dialog.getActivity();
        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext()
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.initalView = (NXPAccountMenuInitialView) inflater.inflate(R.layout.nxp_account_menu_inital, null);
        // This screen is the root of the menu, so its back button is hidden; INVISIBLE still keeps
        // the button's layout space.
        this.initalView.findViewById(R.id.backBtn).setVisibility(View.INVISIBLE);


        NPAccount account = NPAccount.getInstance(activity);
        this.initalView.setLoginType(account.getLoginType());

        this.initalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();

                if (viewId == R.id.account_menu_link_other_device_btn) {
                    dialog.changeState(new NXPAccountMenuLinkState());
                } else if (viewId == R.id.account_menu_gcid_link_account_btn ||
                  viewId == R.id.account_menu_etc_link_account_btn) {
                    dialog.changeState(new NXPAccountMenuChangeState());
                }
            }
        });

        return this.initalView;
    }


    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        this.initalView.setCloseButtonClickListener(listener);
    }


    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        dialog.dismissDialog();
    }

}
