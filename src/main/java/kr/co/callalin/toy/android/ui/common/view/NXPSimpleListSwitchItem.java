/*
 * A list row with a label and a switch that reports toggles together with the row's position. The
 * switch's own change listener forwards to a caller-supplied CheckedChangedListener. It reads the
 * position field at the moment of the change, so the caller sets the position when binding the
 * row.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSimpleListSwitchItem extends NXPLinearLayout {
    private TextView textView;
    private CompoundButton rightSwitchButton;
    private CheckedChangedListener checkedChangeListener;
    private int position;

    public NXPSimpleListSwitchItem(final Context context) {
        super(context);
    }

    public NXPSimpleListSwitchItem(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSimpleListSwitchItem(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Stays -1 until setPosition is called, so a toggle before that reports -1.
        position = -1;

        textView = (TextView) findViewById(R.id.simple_listivew_text);
        rightSwitchButton = (CompoundButton) findViewById(R.id.simple_listview_right_switch_icon);
        rightSwitchButton.setOnCheckedChangeListener(innerCheckedChangeListener);
        // The track drawable is swapped only when the switch is a SwitchCompat; a plain
        // CompoundButton keeps its own look.
        if (rightSwitchButton != null && rightSwitchButton instanceof SwitchCompat) {
            ((SwitchCompat)rightSwitchButton).setTrackResource(R.drawable.switch_track_selector);
        }
    }

    public void setText(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public CharSequence getText() {
        return textView != null ? textView.getText() : "";
    }

    public void setOnCheckedChangeListener(CheckedChangedListener listener) {
        checkedChangeListener = listener;
    }

    public void setChecked(boolean checked) {
        if (rightSwitchButton != null) {
            // CompoundButton notifies its listener when setChecked changes the state, so this also
            // reaches the caller's listener; when reusing a row, call setPosition first so the
            // callback gets the right index.
            rightSwitchButton.setChecked(checked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the switch is enabled or disabled; super is not called, so the row's own enabled
        // state is left as it was.
        if (rightSwitchButton != null) {
            rightSwitchButton.setEnabled(enabled);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Reads checkedChangeListener and position when the change happens, so both can be set or
     * replaced after initView.
     */
    private CompoundButton.OnCheckedChangeListener innerCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(buttonView, isChecked, position);
            }
        }
    };

    public interface CheckedChangedListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
    }
}
