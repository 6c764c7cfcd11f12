/*
 * Base class for dialog fragments. It keeps the host activity and a loading dialog from creation
 * on, and stretches the dialog window to full screen on start. It offers null-tolerant helpers to
 * show or hide the loading indicator and to run work on the main thread, and picks a dialog theme
 * from the host window's full-screen flag. Dismissal always allows state loss.
 */
package kr.co.callalin.toy.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.callalin.core.log.NXLog;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.dialog.NXPDialogFragment;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;

/**
 * dialog base class
 */
public abstract class NPDialogBase extends NXPDialogFragment {

    public static final String TAG = "NPDialogBase";
    protected Activity activity;
    protected NPLoadingDialog progressDialog;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is captured at creation, and the loading dialog is built on it before the
        // parent's onCreate runs.
        activity = getActivity();
        progressDialog = new NPLoadingDialog(activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;
        // On a restore the dialog is not recreated: showsDialog is switched off and null is
        // returned. A fresh start gets its dialog from the parent.
        if (savedInstanceState != null) {
            setShowsDialog(false);
        } else {
            dialog = super.onCreateDialog(savedInstanceState);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window is sized in onStart, once it exists; getDialog is null when showsDialog
            // was turned off.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    protected void showProgressDialog() {
        // Both helpers tolerate a null loading dialog and check isShowing, so repeated show or
        // dismiss calls do nothing.
        if (progressDialog == null) {
            NXLog.debug("progressDialog is null");
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog == null) {
            NXLog.debug("progressDialog is null");
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    protected boolean isShowingProgressDialog() {
        return progressDialog != null && progressDialog.isShowing();
    }

    protected Handler getMainLooperHandler() {
        // One main-looper handler is created on first use and then reused.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    protected void runOnUiThread(@NonNull Runnable action) {
        // On the main thread the action runs at once, before this returns; from any other thread
        // it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            getMainLooperHandler().post(action);
        }
    }

    public static int getToyDefaultTheme(Activity activity) {
        final Window currentActivityWindow = activity.getWindow();
        int currentActivityFlags = currentActivityWindow.getAttributes().flags;
        // FLAG_FULLSCREEN is 1024, so the mask gives either 0 or 1024. A full-screen host gets the
        // full-screen dialog theme, and any other host gets the plain one.
        return (currentActivityFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 1024 ? R.style.ToyDialogThemeFullScreen :
                R.style.ToyDialogTheme;
    }

    @Override
    public void dismiss() {
        // Dismissal always goes through dismissAllowingStateLoss, so it does not throw after the
        // host has saved its state.
        super.dismissAllowingStateLoss();
    }
}
