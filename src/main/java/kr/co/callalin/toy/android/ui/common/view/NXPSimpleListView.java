/*
 * A linear-layout view that looks up a title, a list and a close button by id once initView runs,
 * and hides any back button it finds. Callers set the title, the list adapter and a close
 * listener. Each setter does nothing when its child view was not found.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callalin.core.log.NXLog;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPSimpleListView extends NXPLinearLayout {

    /**
     * Read only at click time, so it can be set before or after initView and can be replaced
     * later. While it is null, close clicks do nothing.
     */
    private View.OnClickListener closeButtonClickListener;

    private ListView listView;
    private TextView titleTextView;
    private View closeButton;


    public NXPSimpleListView(Context context) {
        super(context);
    }

    public NXPSimpleListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSimpleListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {

        View backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            // INVISIBLE rather than GONE, so the hidden back button still takes up its space in
            // the layout.
            backButton.setVisibility(View.INVISIBLE);
        }

        listView = findViewById(R.id.simple_list_view);
        titleTextView = findViewById(R.id.title);

        closeButton = findViewById(R.id.closeBtn);
        if (closeButton != null) {
            closeButton.setOnClickListener(new NXClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    if (closeButtonClickListener != null) {
                        closeButtonClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Does nothing before initView has run or when the layout has no view with the title id.
     */
    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setListAdapter(ListAdapter adapter) {
        // A null adapter is logged and dropped, so the list keeps whatever adapter it already had
        // instead of being cleared.
        if (adapter == null) {
            NXLog.debug("BasePlatView Adapter is null");
            return;
        }

        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        closeButtonClickListener = listener;
    }

}
