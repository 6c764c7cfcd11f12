package kr.co.callalin.toy.android.ui.dialog;

import android.app.Activity;

import kr.co.callalin.mdev.android.view.NXProgressDialog;

/**
 * The screens' loading spinner: the modal progress dialog of mdev.
 */
public class NPLoadingDialog extends NXProgressDialog {

    public NPLoadingDialog(Activity activity) {
        super(activity);
    }
}
