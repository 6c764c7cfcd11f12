package kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces;

import android.view.View;

import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;

/**
 * One screen of the account menu: it builds its view for the dialog and handles the back key.
 */
public interface NXPAccountMenuState {
    View createView(NXPAccountMenuDialog dialog);

    void setCloseButtonClickListener(View.OnClickListener listener);

    /**
     * Gets the dialog, so the state itself decides what back does.
     */
    void onBackPressed(NXPAccountMenuDialog dialog);
}
