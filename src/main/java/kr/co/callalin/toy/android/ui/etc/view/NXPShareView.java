/*
 * Shows a share panel with a title, a description and a grid of share options that a
 * caller-supplied ListAdapter fills. initView stores the child views found by id and hides the
 * back button while keeping its space. The setters then fill those views, and each does nothing if
 * its view is missing from the layout.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.callalin.core.log.NXLog;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPShareView extends NXPLinearLayout {

    private ImageButton closeButton;
    private TextView titleTextView;

    private TextView descriptionTextView;
    private GridView shareGridView;

    public NXPShareView(Context context) {
        super(context);
    }

    public NXPShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // title
        titleTextView = (TextView)findViewById(R.id.title);

        // close button
        closeButton = (ImageButton)findViewById(R.id.closeBtn);

        // back button
        View backButtonView = findViewById(R.id.backBtn);
        if (backButtonView != null) {
            backButtonView.setVisibility(View.INVISIBLE);
        }

        // The description text goes into the view with id npshare_title. The header title is the
        // separate view with id title.
        descriptionTextView = (TextView)findViewById(R.id.npshare_title);
        shareGridView = (GridView)findViewById(R.id.share_type_Info);
    }

    public void setOnCloseButtonClickListener(OnClickListener clickListener) {

        if (closeButton == null) {
            return;
        }

        closeButton.setOnClickListener(clickListener);
    }

    public void setTitle(String title) {
        if (titleTextView == null) {
            return;
        }

        titleTextView.setText(title);
    }

    public void setDescriptionText(String text) {
        if (descriptionTextView == null) {
            return;
        }

        descriptionTextView.setText(text);
    }

    /**
     * A null adapter is logged and ignored, so any adapter already on the grid stays in place
     * instead of being cleared.
     */
    public void setListAdapter(ListAdapter adapter) {
        if (adapter == null) {
            NXLog.debug("NXPShareView Adapter is null");
            return;
        }

        if (shareGridView == null) {
            return;
        }

        shareGridView.setAdapter(adapter);
    }

}
