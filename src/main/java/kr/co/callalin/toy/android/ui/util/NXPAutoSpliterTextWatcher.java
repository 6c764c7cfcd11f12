/*
 * Reformats an EditText's content after each edit: it removes separators, inserts one every
 * splitCount characters, then reports the result to an optional listener. The rewrite is posted to
 * the EditText's queue. It runs with this watcher removed and the input filters cleared, so the
 * change neither re-enters afterTextChanged nor gets cut by a length filter. Both are restored
 * afterward.
 */
package kr.co.callalin.toy.android.ui.util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import com.callalin.core.log.NXLog;

import java.lang.ref.WeakReference;

/**
 * EditText에 붙는것으로 입력시 자동으로 구분자를 삽입을 위한 TextWather
 * splitCount마다 자동으로 spliter를 넣어준다.
 * <p>
 * ex) 휴대폰 번호 입력시 010 - 000 - 0000
 * new NXPAutoSpliterTextWatcher(nxPhoneNumberEditText,NXPAutoSpliterTextWatcher.SpliterChar.Wide_En_dash,3,null)
 * 을 붙이면 된다.
 */

public class NXPAutoSpliterTextWatcher implements TextWatcher {

    /**
     * Each constant's toString gives the text that is inserted; its trimmed form is what gets
     * stripped before reinsertion.
     */
    public enum SpliterChar {
        En_dash("-"),
        Wide_En_dash(" - "),
        Asterisk("*"),
        BrokenBar("|");


        private String spliterCharacter;

        SpliterChar(String spliterCharacter) {
            this.spliterCharacter = spliterCharacter;
        }

        @Override
        public String toString() {
            return spliterCharacter;
        }

    }

    public interface NXPAutoSpliterListener {
        void onAfterChanged(String input);
    }

    /**
     * Held weakly so the watcher does not keep the EditText alive; once it has been collected,
     * edits are only logged.
     */
    private WeakReference<EditText> owner;
    private SpliterChar spliter;
    private int splitCount;

    private NXPAutoSpliterListener autoSpliterListener;

    public NXPAutoSpliterTextWatcher(EditText ownerParam, SpliterChar spliterParam, int splitCountParam, NXPAutoSpliterListener listenerParam) {
        owner = new WeakReference<>(ownerParam);
        spliter = spliterParam;
        splitCount = splitCountParam;
        // A negative count is clamped to 0, which turns off insertion because the loop requires
        // splitCount above 0.
        if (splitCount < 0) {
            splitCount = 0;
        }
        autoSpliterListener = listenerParam;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        final EditText editText = owner.get();

        if (editText == null) {
            NXLog.debug("Owner EditText is null");
        } else {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    NXLog.debug("before str:" + editable.toString());

                    editText.removeTextChangedListener(NXPAutoSpliterTextWatcher.this);
                    InputFilter[] filters = editText.getFilters();
                    editText.setFilters(new InputFilter[]{});

                    String spliterStr = spliter.toString();
                    String source = editable.toString();
                    // Strips the trimmed separator and every space. Spaces typed by the user are
                    // removed too, and Wide_En_dash's padding is rebuilt from scratch.
                    source = source.replace(spliterStr.trim(), "");
                    source = source.replace(" ", "");


                    // The Editable is the EditText's own text, so clear and append rewrite the
                    // field directly.
                    editable.clear();
                    Editable str = editable.append(source);


                    // Each step skips past the inserted separator and the next group. With En_dash
                    // and a count of 3, "123456" gets "-" at index 3, giving "123-456". The next
                    // index is 3 + 1 + 3 = 7, which is not below length 7, so the loop stops.
                    for (int i = splitCount; splitCount > 0 && str.length() > i; i += spliterStr.length(), i += splitCount) {
                        str.insert(i, spliterStr);
                    }

                    editText.setFilters(filters);
                    editText.addTextChangedListener(NXPAutoSpliterTextWatcher.this);

                    if (autoSpliterListener != null) {
                        autoSpliterListener.onAfterChanged(editable.toString());
                    }
                }
            });
        }
    }
}
