package com.alnolin.android.sdk.legoid.Interfaces;

import java.util.HashMap;

/**
 * This interface takes all texts of the SDK as a HashMap.
 */
public interface ITexts {
    /**
     * Called if texts were retrieved
     */
    void onLEGOIdGetTextsComplete(HashMap<String, Object> texts);

    /**
     * Called if texts could not be retrieved
     */
    void onLEGOIdGetTextsFailed(String error);
}
