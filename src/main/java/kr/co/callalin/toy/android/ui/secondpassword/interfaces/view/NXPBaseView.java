package kr.co.callalin.toy.android.ui.secondpassword.interfaces.view;

import android.app.Fragment;
import android.view.View;

/**
 * What the second password dialog calls on every screen's view.
 */
public interface NXPBaseView {
    /**
     * The root view the dialog shows for this screen.
     */
    View getView();

    void setFragment(Fragment fragment);

    void onBackPressed();

    /**
     * Called when the screen closes, after its result is reported.
     */
    void onDismiss();
}
