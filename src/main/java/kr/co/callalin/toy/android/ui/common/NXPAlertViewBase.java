/*
 * Abstract layout that fixes the setters a caller fills an alert with, so that any concrete alert
 * layout is filled the same way while each subclass decides which child views hold the text.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

/**
 * The content of an NXPAlertDialog: a title, a message and a positive and a negative button.
 */
public abstract class NXPAlertViewBase extends NXPLinearLayout {

    public NXPAlertViewBase(Context context) {
        super(context);
    }

    public NXPAlertViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPAlertViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setTitle(String title);

    public abstract void setMessage(String message);

    public abstract void setPositiveButtonText(String buttonText);

    public abstract void setNegativeButtonText(String buttonText);

    /**
     * Listeners come in as View.OnClickListener, so the subclass only attaches them and the caller
     * decides what each click does.
     */
    public abstract void setPositiveButtonClickListener(View.OnClickListener listener);

    public abstract void setNegativeButtonClickListener(View.OnClickListener listener);
}
