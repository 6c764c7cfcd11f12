package com.alnolin.android.sdk.legoid;

import android.util.Log;

import com.alnolin.android.sdk.core.CoreSettings;
import com.alnolin.android.sdk.core.LegoIdEndpointEntries;
import com.alnolin.android.sdk.legoid.Interfaces.ITexts;

import java.util.HashMap;

/**
 * This class return a hashmap of all texts used in the client.
 */
public class Texts {
    private ITexts _observer;

    public Texts(ITexts obs) {
        _observer = obs;
    }

    public void executeRequest() {
        CoreSettings config = CoreSettings.getInstance();
        // Exactly one callback fires per call, either the texts map or a failure message.
        if (config.isEndpointReady()) {
            // Retrieve texts hashmap from endpoint entries
            HashMap<String, Object> textsDict = LegoIdEndpointEntries.getInstance().returnTextsAsHashMap();

            // Fire obs
            _observer.onLEGOIdGetTextsComplete(textsDict);
        }
        else
        {
            Log.d("Texts", "Endpoint is not ready");
            _observer.onLEGOIdGetTextsFailed("LegoIdGetTextsFailed - Endpoint is not ready");
        }
    }
}
