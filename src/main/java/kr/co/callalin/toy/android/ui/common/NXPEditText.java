/*
 * Wraps the platform TextWatcher in one that forwards each of its three callbacks with this view
 * added as the first argument. The forwarding watcher is registered once per instance, and the
 * outer watcher it calls is swapped through setTextWatcher and may be null, in which case the
 * events are dropped.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText that tells its watcher which box the text changed in, so one watcher can serve a
 * row of code boxes.
 */
public class NXPEditText extends EditText {

    public interface NXPTextWatcher {
        void beforeTextChanged(View view, CharSequence charSequence, int start, int count, int after);

        void onTextChanged(View view, CharSequence charSequence, int start, int before, int count);

        void afterTextChanged(View view, Editable editable);
    }

    /**
     * Null until setTextWatcher is called; it is read at every event, so a watcher set after
     * construction still gets the next change.
     */
    private NXPTextWatcher textWatcher;

    public NXPEditText(Context context) {
        super(context);
        init();
    }

    public NXPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NXPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from all three constructors, so the forwarding listener is added exactly once
     * whichever constructor the inflater uses.
     */
    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Text can change before any watcher is set, for example while the view is
                // inflated, so each callback checks for null first.
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(NXPEditText.this, s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(NXPEditText.this, s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(NXPEditText.this, s);
                }
            }
        });
    }

    /**
     * Replaces rather than adds: only the last watcher set gets events, and passing null stops the
     * forwarding.
     */
    public void setTextWatcher(NXPTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }
}
