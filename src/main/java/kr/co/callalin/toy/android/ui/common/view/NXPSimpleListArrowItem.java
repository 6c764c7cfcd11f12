/*
 * A list row holding one text view and the row's index in its list; the caller fills in both.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSimpleListArrowItem extends NXPLinearLayout {
    private TextView textView;

    private int position;

    public NXPSimpleListArrowItem(final Context context) {
        super(context);
    }

    public NXPSimpleListArrowItem(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSimpleListArrowItem(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        textView = (TextView) findViewById(R.id.simple_listivew_text);
        // -1 marks a row whose position has not been set yet.
        position = -1;
    }

    public void setText(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public CharSequence getText() {
        // Returns an empty string rather than null when the text view is missing from the layout.
        return textView != null ? textView.getText() : "";
    }


    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns -1 until setPosition is called.
     */
    public int getPosition() {
        return this.position;
    }

}
