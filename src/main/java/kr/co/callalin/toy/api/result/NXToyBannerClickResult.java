/*
 * Result of a banner click whose nested ResultSet holds one landInfo string.
 */
package kr.co.callalin.toy.api.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyBannerClickResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo {
        /**
         * Null until assigned.
         */
        public String landInfo;
    }

    /**
     * The inner ResultSet is created per instance and holds a reference to this result.
     */
    public ResultSet result = new ResultSet();

    public NXToyBannerClickResult(){}

    public NXToyBannerClickResult(int status, String message) {
        super(status, message);
    }

    public NXToyBannerClickResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
