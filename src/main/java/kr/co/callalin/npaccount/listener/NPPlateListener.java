package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Called when the user acts on a plate (menu board) item.
 */
public interface NPPlateListener {
    /**
     * Takes the base NXToyResult, so reading a subclass's own fields needs a cast.
     */
    void onActionPerformedResult(NXToyResult result);
}
