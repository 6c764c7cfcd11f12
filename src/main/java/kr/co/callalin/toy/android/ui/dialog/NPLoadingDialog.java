package kr.co.callalin.toy.android.ui.dialog;

import android.content.Context;

import kr.co.callalin.mdev.android.view.NXProgressDialog;

/**
 * The modal spinner that the SDK's dialogs show while a request is on its way.
 */
public class NPLoadingDialog extends NXProgressDialog {

    /**
     * Adds nothing to NXProgressDialog; it only gives the SDK its own type.
     */
    public NPLoadingDialog(Context context) {
        super(context);
    }
}
