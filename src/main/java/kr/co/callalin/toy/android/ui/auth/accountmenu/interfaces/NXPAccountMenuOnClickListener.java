package kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces;

import android.view.View;

/**
 * A view of the account menu: its buttons report to one listener, its close button to another.
 */
public interface NXPAccountMenuOnClickListener {
    /**
     * All buttons share this one listener; tell them apart by the View passed in.
     */
    void setOnClickListener(View.OnClickListener listener);

    void setCloseButtonClickListener(View.OnClickListener listener);
}
