/*
 * The full-screen alert body: a title, a message, positive and negative buttons and a close
 * button. Every lookup in initView tolerates a missing view. All three clicks go to one listener
 * that dispatches by view id to the callback stored for that control, read at click time. Unlike
 * the compact view, setting either button's text makes that button visible whatever the text is,
 * and setting the title never hides anything.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NXPAlertViewBase;

public class NXPFullAlertView extends NXPAlertViewBase {

    private TextView titleTextView;
    private TextView contentsTextView;

    private OnClickListener positiveButtonClickListener;
    private OnClickListener negativeButtonClickListener;
    private OnClickListener closeButtonClickListener;

    private Button positiveButton;
    private Button negativeButton;

    public NXPFullAlertView(final Context context) {
        super(context);
    }

    public NXPFullAlertView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPFullAlertView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ids with no match, and controls with no callback set, are ignored.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(final View v) {
            final int id = v.getId();
            if (id == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }
                return;
            }

            if (id == R.id.fullAlertViewNegativeButton) {
                if (negativeButtonClickListener != null) {
                    negativeButtonClickListener.onClick(v);
                }
                return;
            }

            if (id == R.id.fullAlertViewPositiveButton) {
                if (positiveButtonClickListener != null) {
                    positiveButtonClickListener.onClick(v);
                }
                return;
            }
        }
    };

    @Override
    protected void initView() {
        // Any of these views may be absent from the layout; the setters below then do nothing for
        // it.
        titleTextView = (TextView) findViewById(R.id.title);

        contentsTextView = (TextView) findViewById(R.id.fullAlertViewContentsTextView);

        positiveButton = (Button) findViewById(R.id.fullAlertViewPositiveButton);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(onSwallowClickListener);
        }

        negativeButton = (Button) findViewById(R.id.fullAlertViewNegativeButton);
        if (negativeButton != null) {
            negativeButton.setOnClickListener(onSwallowClickListener);
        }

        // The close button is only wired here and not kept in a field, so nothing else changes it
        // later.
        View closeButton = findViewById(R.id.closeBtn);
        if (closeButton != null) {
            closeButton.setOnClickListener(onSwallowClickListener);
        }
    }

    @Override
    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    @Override
    public void setMessage(String message) {
        if (contentsTextView != null) {
            contentsTextView.setText(message);
        }
    }

    @Override
    public void setNegativeButtonText(String buttonText) {
        if (negativeButton != null) {
            // The button becomes visible even for null or empty text, since no text check is made
            // here.
            negativeButton.setText(buttonText);
            negativeButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setNegativeButtonClickListener(OnClickListener listener) {
        negativeButtonClickListener = listener;
    }

    @Override
    public void setPositiveButtonText(String buttonText) {
        if (positiveButton != null) {
            // Same as the negative button: any text, including null, makes the positive button
            // visible.
            positiveButton.setText(buttonText);
            positiveButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setPositiveButtonClickListener(OnClickListener listener) {
        positiveButtonClickListener = listener;
    }

    /**
     * Only this full view has a close button; NXPFullAlertDialog routes it to its cancel listener.
     */
    public void setOnCloseButtonClickListener(OnClickListener listener) {
        closeButtonClickListener = listener;
    }
}
