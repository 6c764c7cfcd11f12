/*
 * A compound view that keeps references to its icon and title children and offers two setters that
 * write straight into them.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

/**
 * One item of the baseplate grid: an icon over a title.
 */
public class NXPBasePlateItem extends NXPLinearLayout {

    private ImageView iconImageView;
    private TextView titleTextView;

    public NXPBasePlateItem(Context context) {
        super(context);
    }

    public NXPBasePlateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPBasePlateItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fills the two fields by id; both setters dereference them, so they must not be used before
     * this has run.
     */
    @Override
    protected void initView() {
        iconImageView = (ImageView) findViewById(R.id.baseplate_item_icon);
        titleTextView = (TextView) findViewById(R.id.baseplate_item_title);
    }

    /**
     * There is no null check here, so a layout without baseplate_item_title makes this throw a
     * NullPointerException.
     */
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * resId is handed as is to ImageView.setImageResource, so it must name a drawable resource.
     */
    public void setIconResource(int resId) {
        iconImageView.setImageResource(resId);
    }
}
