package kr.co.callalin.toy.android.ui.secondpassword.interfaces;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * How a second password screen's presenter ends: the view handler either opens the next screen or
 * passes the result to the caller.
 */
public interface NXPActionListener {
    /**
     * Each method gets the result to pass on, even on cancel.
     */
    void onCancel(NXToyResult result);

    void onSuccess(NXToyResult result);

    void onFail(NXToyResult result);
}
