/*
 * A full-screen variant of NXPAlertDialog that uses a full alert view with an extra close button
 * and stretches the window to fill the screen. It reuses the parent's listener fields, cancel
 * forwarding and setters. Only view creation, window sizing and the builder's button defaults
 * differ.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.view.NXPFullAlertView;

public class NXPFullAlertDialog extends NXPAlertDialog {

    protected NXPFullAlertDialog(final Context context) {
        // Only the theme differs here; the parent constructor then calls the overridden
        // createAlertView below.
        super(context, R.style.ToyDialogThemeFullScreen);
    }

    @Override
    protected NXPAlertViewBase createAlertView(final Context context) {
        // The cast requires the full layout's root to be an NXPFullAlertView; the positive and
        // negative hooks follow the parent's listener-then-dismiss pattern.
        final NXPFullAlertView alertView = (NXPFullAlertView) View.inflate(context, R.layout.nxp_full_alert_dialog_view, null);
        alertView.setPositiveButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(final View v) {
                if (positiveBtnClickListener != null) {
                    positiveBtnClickListener.onClick(v);
                }
                dismiss();
            }
        });
        alertView.setNegativeButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(final View v) {
                if (negativeBtnClickListener != null) {
                    negativeBtnClickListener.onClick(v);
                }
                dismiss();
            }
        });
        // The close button calls the stored cancel listener itself, passing this dialog, and then
        // dismisses, rather than cancelling through the platform.
        alertView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(final View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel(NXPFullAlertDialog.this);
                }
                dismiss();
            }
        });

        return alertView;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate has set the content view, and sizes the window to fill the
        // screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    public static class FullBuilder extends NXPAlertDialog.Builder {

        public FullBuilder(final Context context) {
            super(context);
        }

        @Override
        public NXPAlertDialog createDialog() {
            return new NXPFullAlertDialog(context);
        }

        /**
         * Creates & return AlertDialog
         */
        @Override
        public NXPAlertDialog create() {
            final NXPAlertDialog dialog = createDialog();
            if (p.title != null) {
                dialog.setTitle(p.title);
            }
            if (p.cancelable != null) {
                dialog.setCancelable(p.cancelable);
            }
            // Unlike the base builder there is no confirm default: without usable text the
            // positive label is left alone, and NXPFullAlertView makes that button visible only
            // when a label is set.
            if (NXStringUtil.isNotNull(p.positiveButtonText)) {
                dialog.setPositiveButtonText(p.positiveButtonText);
            }
            if (NXStringUtil.isNotNull(p.negativeButtonText)) {
                dialog.setNegativeButtonText(p.negativeButtonText);
            }
            dialog.setMessage(p.message);
            dialog.setPositiveButtonClickListener(p.positiveBtnClickListener);
            dialog.setNegativeButtonClickListener(p.negativeBtnClickListener);
            dialog.setOnCancelListener(p.cancelListener);
            return dialog;
        }
    }
}
