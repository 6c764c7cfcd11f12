package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * EditText whose text watcher is told which box changed, so one watcher can serve several boxes.
 */
public class NXPEditText extends EditText {

    public interface NXPTextWatcher {
        void beforeTextChanged(View v, CharSequence s, int start, int count, int after);

        void onTextChanged(View v, CharSequence s, int start, int before, int count);

        void afterTextChanged(View v, Editable editable);
    }

    public NXPEditText(Context context) {
        super(context);
    }

    public NXPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextWatcher(final NXPTextWatcher watcher) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                watcher.beforeTextChanged(NXPEditText.this, s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                watcher.onTextChanged(NXPEditText.this, s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                watcher.afterTextChanged(NXPEditText.this, editable);
            }
        });
    }
}
