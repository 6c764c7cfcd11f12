/*
 * The compact alert body: a title with a separator line, a message, and positive and negative
 * buttons. initView looks up the child views and sends both button clicks to one shared listener.
 * That listener dispatches by view id to the callback stored for that button. The dialog installs
 * those callbacks, and this class never dismisses anything itself. The title and negative text
 * setters also control visibility: an unusable title hides the header, and the negative button
 * becomes visible only once it receives usable text.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NXPAlertViewBase;

public class NXPAlertView extends NXPAlertViewBase {

    private TextView titleTextView;
    private TextView contentsTextView;
    private View headerSeperatorView;

    private OnClickListener positiveBtnClickListener;
    private OnClickListener negativeBtnClickListener;

    private Button positiveButton;
    private Button negativeButton;

    public NXPAlertView(final Context context) {
        super(context);
    }

    public NXPAlertView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPAlertView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shared by both buttons; the stored callback is read at click time, and a click with no
     * callback set does nothing.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(final View v) {
            final int id = v.getId();
            if (id == R.id.alert_btn_positive) {
                if (positiveBtnClickListener != null) {
                    positiveBtnClickListener.onClick(v);
                }
                return;
            }

            if (id == R.id.alert_btn_negative) {
                if (negativeBtnClickListener != null) {
                    negativeBtnClickListener.onClick(v);
                }
                return;
            }
        }
    };

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.alert_dialog_title);

        contentsTextView = (TextView) findViewById(R.id.alert_text_contents);
        headerSeperatorView = findViewById(R.id.alert_header_line);

        positiveButton = (Button) findViewById(R.id.alert_btn_positive);
        // There is no null check here, so the layout must contain both button ids.
        positiveButton.setOnClickListener(onSwallowClickListener);

        negativeButton = (Button) findViewById(R.id.alert_btn_negative);
        negativeButton.setOnClickListener(onSwallowClickListener);
    }

    private void adjustHeaderView(boolean showHeaderView) {
        // The title and separator always share one visibility, so the separator never shows
        // without the title.
        final int headerVisibility = showHeaderView ? VISIBLE : GONE;

        if (titleTextView != null) {
            titleTextView.setVisibility(headerVisibility);
        }
        if (headerSeperatorView != null) {
            headerSeperatorView.setVisibility(headerVisibility);
        }
    }

    @Override
    public void setTitle(String title) {
        if (titleTextView == null) {
            NXLog.debug("titleTextview is null");
            return ;
        }
        titleTextView.setText(title);
        // The text is set first, then the header is shown only when NXStringUtil.isNotNull accepts
        // the title and is hidden otherwise.
        boolean showHeader = NXStringUtil.isNotNull(title);
        adjustHeaderView(showHeader);
    }

    @Override
    public void setMessage(String message) {
        if (contentsTextView != null) {
            contentsTextView.setText(message);
        }
    }

    @Override
    public void setNegativeButtonText(String buttonText) {
        if (negativeButton == null) {
            NXLog.debug("negativeButton is null");
            return ;
        }

        // Unusable text leaves the button's label and visibility unchanged; this setter never
        // hides the button.
        if (NXStringUtil.isNotNull(buttonText)) {
            negativeButton.setText(buttonText);
            negativeButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setNegativeButtonClickListener(OnClickListener onClickListener) {
        this.negativeBtnClickListener = onClickListener;
    }

    @Override
    public void setPositiveButtonText(String buttonText) {
        if (positiveButton == null) {
            NXLog.debug("positiveButton is null");
            return ;
        }

        // Visibility is never changed here, so the positive button stays as the layout defines it.
        if (NXStringUtil.isNotNull(buttonText)) {
            positiveButton.setText(buttonText);
        }
    }

    @Override
    public void setPositiveButtonClickListener(OnClickListener onClickListener) {
        this.positiveBtnClickListener = onClickListener;
    }
}
