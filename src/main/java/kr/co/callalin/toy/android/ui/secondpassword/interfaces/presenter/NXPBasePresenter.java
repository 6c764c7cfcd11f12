package kr.co.callalin.toy.android.ui.secondpassword.interfaces.presenter;

import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.view.NXPBaseView;

/**
 * What the second password dialog and view handler call on every screen's presenter.
 */
public interface NXPBasePresenter<V extends NXPBaseView> {
    /**
     * Presenters may fill the view's texts as soon as they get it, so the view must be ready when
     * this is called.
     */
    void setView(V view);

    void setActionListener(NXPActionListener actionListener);
}
