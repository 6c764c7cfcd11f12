/*
 * Untyped result whose payload is a string-keyed map of arbitrary values instead of a fixed
 * ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.HashMap;
import java.util.Map;

public class NXToyMapResult extends NXToyResult {

    /**
     * A HashMap, so it keeps no key order and accepts null keys and values.
     */
    public Map<String, Object> result = new HashMap<>();

    public NXToyMapResult(){}

    public NXToyMapResult(int status, String message) {
        super(status, message);
    }

    public NXToyMapResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
