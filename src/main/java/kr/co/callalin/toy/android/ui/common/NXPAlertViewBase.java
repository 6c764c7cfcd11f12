package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

/**
 * Root view of the alert layouts: NXPAlertDialog and NXPFullAlertDialog fill it through these
 * setters.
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

    public abstract void setPositiveButtonClickListener(OnClickListener onClickListener);

    public abstract void setNegativeButtonClickListener(OnClickListener onClickListener);
}
