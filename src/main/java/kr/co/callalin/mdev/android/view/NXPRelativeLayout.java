package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root view of an SDK layout: initView looks up its children once the layout is inflated.
 */
public abstract class NXPRelativeLayout extends RelativeLayout {

    public NXPRelativeLayout(Context context) {
        super(context);
    }

    public NXPRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * onFinishInflate runs once every child of the XML has been inflated, so initView can find
     * them. A view built in code never gets this call.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    protected abstract void initView();
}
