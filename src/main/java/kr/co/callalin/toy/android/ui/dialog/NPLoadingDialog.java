package kr.co.callalin.toy.android.ui.dialog;

import android.content.Context;

import kr.co.callalin.mdev.android.view.NXProgressDialog;

/**
 * The SDK screens' modal loading spinner (the same as NXProgressDialog).
 */
public class NPLoadingDialog extends NXProgressDialog {

    public NPLoadingDialog(Context context) {
        super(context);
    }
}
