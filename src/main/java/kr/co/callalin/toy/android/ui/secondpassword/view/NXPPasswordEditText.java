/*
 * A numeric password EditText that reports two user actions to optional callbacks: the keyboard's
 * Done action and the release of the Back key. Every constructor runs init, which forces ASCII
 * digit-password input with a Done action key and installs one editor-action listener that
 * forwards Done to the enter-key listener. onKeyPreIme intercepts Back before the soft keyboard
 * handles it. Either listener may be set or replaced at any time, and while one is null its event
 * falls through to the default EditText handling.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.callalin.core.log.NXLog;

public class NXPPasswordEditText extends EditText {

    private OnBackPressListener backPressListener;
    private OnEnterKeyEventListener enterKeyEventListener;

    public NXPPasswordEditText(Context context) {
        super(context);
        init();
    }

    public NXPPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NXPPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     *  OnEnterKeyEvent의 imeOptions property를 설정하고, OnBackPress와 Enter key event handling을 위한 listener의 기본 설정을 진행한다.
     */
    private void init() {
        // Done becomes the action key, and the extract UI is suppressed so the field is not
        // swapped for a full-screen editor in landscape.
        super.setImeOptions(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        super.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD );
        super.setOnEditorActionListener(new OnEditorActionListener()
        {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                // Returning false for any other action, or when no listener is set, lets the
                // framework apply its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE && enterKeyEventListener != null) {
                    NXLog.debug("Enter key event : user action");
                    enterKeyEventListener.onEnterKeyEvent();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        boolean handled = true;
        // Only the release of Back is consumed, and only while a listener is set; the matching
        // key-down and every other key go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && backPressListener != null) {
            backPressListener.onBackPress();
        } else {
            handled = super.onKeyPreIme(keyCode, event);
        }
        return handled;
    }

    /**
     * back button과 관련하여 사용자가 지정한 event는 OnBackPressListener 의 onBackPress()를 실행한다.
     * @param onBackPressListener implements한 BackPressListener.
     */
    public void setOnBackPressListener(OnBackPressListener onBackPressListener) {
        this.backPressListener = onBackPressListener;
    }

    /**
     * Enter key와 관련하여 사용자가 지정한 event는 OnEnterKeyEventListener 의 onEnterKeyEvent()를 실행한다.
     * @param onEnterKeyEventListener implements한 EnterKeyEventListener.
     */
    public void setOnEnterKeyEventListener(OnEnterKeyEventListener onEnterKeyEventListener) {
        this.enterKeyEventListener = onEnterKeyEventListener;
    }

    public interface OnBackPressListener {
        void onBackPress();
    }

    public interface OnEnterKeyEventListener {
        void onEnterKeyEvent();
    }
}
