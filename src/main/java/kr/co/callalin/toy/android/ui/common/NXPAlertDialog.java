/*
 * A themed alert dialog that shows a custom alert view instead of the platform alert layout, plus
 * a Builder that collects settings first. The constructor builds the view through the overridable
 * createAlertView, whose button hooks call the caller's listener held in this dialog and then
 * dismiss. Text setters push straight into the view. Listener setters only store fields that the
 * wrappers read at click or cancel time, so they can change after creation. onCreate installs the
 * view and a forwarding cancel listener, Builder.create copies DialogParams into a fresh dialog,
 * and show creates and displays it.
 */
package kr.co.callalin.toy.android.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.common.view.NXPAlertView;

/**
 * Just Simple alert dialog class
 */
public class NXPAlertDialog extends AlertDialog {

    /**
     * Set through the overridden setOnCancelListener and read when a cancel happens, not when it
     * is registered.
     */
    protected DialogInterface.OnCancelListener cancelListener;
    protected View.OnClickListener positiveBtnClickListener;
    protected View.OnClickListener negativeBtnClickListener;
    /**
     * Created in the constructor, so a subclass override of createAlertView runs before that
     * subclass's own field initializers.
     */
    protected NXPAlertViewBase alertView;

    protected NXPAlertDialog(final Context context) {
        super(context, R.style.ToyDialogTheme);
        alertView = createAlertView(context);
    }

    protected NXPAlertDialog(final Context context, final int themeStyle) {
        super(context, themeStyle);
        alertView = createAlertView(getContext());
    }

    protected NXPAlertViewBase createAlertView(final Context context) {
        // The cast requires the layout's root to be an NXPAlertView; it is inflated with no parent
        // and gets attached only by setContentView in onCreate.
        final NXPAlertView alertView = (NXPAlertView) View.inflate(context, R.layout.nxp_alert_dialog_view, null);
        // The caller's listener is read at click time rather than captured here, so
        // setPositiveButtonClickListener still works after creation; dismiss runs after it, and
        // also when no listener is set.
        alertView.setPositiveButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(final View v) {
                if (positiveBtnClickListener != null) {
                    positiveBtnClickListener.onClick(v);
                }
                dismiss();
            }
        });
        // Same pattern as the positive button: the caller's negative listener runs first, then the
        // dialog dismisses.
        alertView.setNegativeButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(final View v) {
                if (negativeBtnClickListener != null) {
                    negativeBtnClickListener.onClick(v);
                }
                dismiss();
            }
        });
        return alertView;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view built in the constructor becomes the whole content, so setter calls made before
        // show have already written into it.
        setContentView(alertView);

        // super is called directly because this class's setOnCancelListener only stores the field;
        // the forwarder reads cancelListener on each cancel, so a listener set after show still
        // fires.
        super.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
    }

    /**
     * @param title title of the dialog (use null to indicate no title)
     */
    public void setTitle(final String title) {
        // This takes a String, so it overloads rather than overrides the platform
        // setTitle(CharSequence); only calls whose argument is typed as String reach the custom
        // view.
        if (alertView != null) {
            alertView.setTitle(title);
        }
    }

    /**
     * @param message message of the dialog
     */
    public void setMessage(final String message) {
        if (alertView != null) {
            alertView.setMessage(message);
        }
    }

    /**
     * @param buttonText button label of negative button
     */
    public void setNegativeButtonText(final String buttonText) {
        if (alertView != null) {
            alertView.setNegativeButtonText(buttonText);
        }
    }

    /**
     * @param onClickListener setting button click listener
     * @see NXClickListener
     * @see OnClickListener
     */
    public void setNegativeButtonClickListener(final View.OnClickListener onClickListener) {
        // Only stored; the wrapper from createAlertView picks it up on the next click, and with
        // null the button just dismisses.
        this.negativeBtnClickListener = onClickListener;
    }

    /**
     * @param buttonText button label of positive button
     */
    public void setPositiveButtonText(final String buttonText) {
        if (alertView != null) {
            alertView.setPositiveButtonText(buttonText);
        }
    }

    /**
     * @param onClickListener button click listener
     * @see NXClickListener
     * @see OnClickListener
     */
    public void setPositiveButtonClickListener(final View.OnClickListener onClickListener) {
        this.positiveBtnClickListener = onClickListener;
    }

    @Override
    public void setOnCancelListener(final DialogInterface.OnCancelListener listener) {
        // super is not called, so the platform never receives this listener directly; it runs only
        // through the forwarder installed in onCreate.
        this.cancelListener = listener;
    }

    /**
     * Convenience class to create a NXPAlertDialog
     */
    public static class Builder {
        protected Context context;
        protected DialogParams p;

        public Builder(final Context context) {
            // Each builder holds one DialogParams, so calling create twice builds two dialogs from
            // the same values.
            p = new DialogParams();
            this.context = context;
        }

        /**
         * @param title title for dialog (if not set, this title will be hidden in dialog)
         */
        public Builder setTitle(final String title) {
            p.title = title;
            return this;
        }

        /**
         * @param message message of the dialog
         */
        public Builder setMessage(final String message) {
            p.message = message;
            return this;
        }

        /**
         * @param cancelListener {@link DialogInterface.OnCancelListener}
         */
        public Builder setOnCancelListener(final DialogInterface.OnCancelListener cancelListener) {
            p.cancelListener = cancelListener;
            return this;
        }

        /**
         * @param buttonText        button label
         * @param onClickListener   button click listener
         */
        public Builder setNegativeButton(final String buttonText, final View.OnClickListener onClickListener) {
            p.negativeButtonText = buttonText;
            p.negativeBtnClickListener = onClickListener;
            return this;
        }

        /**
         * @param buttonText        button label
         * @param onClickListener   button click listener
         */
        public Builder setPositiveButton(final String buttonText, final View.OnClickListener onClickListener) {
            p.positiveButtonText = buttonText;
            p.positiveBtnClickListener = onClickListener;
            return this;
        }

        /**
         *
         * @param flag : cancelable flag
         * @return Builder
         *
         * @see Dialog#setCancelable(boolean)
         */
        public Builder setCancelable(final boolean flag) {
            p.cancelable = flag;
            return this;
        }

        /**
         * Subclass hook: create() fills whatever dialog this returns, so a subclass can swap in
         * another dialog and view.
         */
        protected NXPAlertDialog createDialog() {
            return new NXPAlertDialog(context);
        }

        /**
         * Creates & return AlertDialog
         */
        public NXPAlertDialog create() {
            final NXPAlertDialog dialog = createDialog();
            // A null title skips setTitle and leaves the header as the layout defines it; an
            // explicit title goes through the view, which may hide the header.
            if (p.title != null) {
                dialog.setTitle(p.title);
            }
            // A null Boolean means setCancelable was never called on the builder, so the dialog
            // keeps its default.
            if (p.cancelable != null) {
                dialog.setCancelable(p.cancelable);
            }
            // Without usable positive text the button gets the localized confirm string, so this
            // path always sets a positive label.
            if (NXStringUtil.isNotNull(p.positiveButtonText)) {
                dialog.setPositiveButtonText(p.positiveButtonText);
            } else {
                final String confirmStr = NXToyLocaleManager.getInstance(context).getString(R.string.confirm);
                dialog.setPositiveButtonText(confirmStr);
            }
            // The negative button is labelled only when text was given; NXPAlertView makes it
            // visible only in that case.
            if (NXStringUtil.isNotNull(p.negativeButtonText)) {
                dialog.setNegativeButtonText(p.negativeButtonText);
            }
            // The message and all three listeners are passed even when null; a null button
            // listener leaves that button only dismissing.
            dialog.setMessage(p.message);
            dialog.setPositiveButtonClickListener(p.positiveBtnClickListener);
            dialog.setNegativeButtonClickListener(p.negativeBtnClickListener);
            dialog.setOnCancelListener(p.cancelListener);
            return dialog;
        }

        /**
         * Show & return AlertDialog
         */
        public NXPAlertDialog show() {
            // Each call builds a new dialog, and its onCreate, including setContentView, runs as
            // part of dialog.show().
            final NXPAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Plain holder for builder values; a null field means not set, and create() either skips it or
     * applies a default.
     */
    protected static class DialogParams {
        /**
         * dialog Title
         */
        String title;

        /**
         * message
         */
        String message;

        /**
         * positive button label
         */
        String positiveButtonText;

        /**
         * negative button label
         */
        String negativeButtonText;

        /**
         * cancel Listener
         */
        DialogInterface.OnCancelListener cancelListener;

        /**
         * positive click listener
         */
        View.OnClickListener positiveBtnClickListener;

        /**
         * negative click listener
         */
        View.OnClickListener negativeBtnClickListener;

        /**
         * cancelable flag
         */
        Boolean cancelable;
    }
}
