package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

/**
 * Called when an SDK screen closes.
 */
public interface NPCloseListener {
    /**
     * NXBoardManager passes this listener to the notice dialog through setCloseListener.
     */
    void onClose(NXToyCloseResult result);
}
