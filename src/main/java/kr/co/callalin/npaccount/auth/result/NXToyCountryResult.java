/*
 * Result of a country lookup. The nested result pairs a numeric countryCode with a country string,
 * and the constructors only pass status data to NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyCountryResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        /**
         * Int field, so it reads 0 until it is set.
         */
        public int countryCode;
        public String country;
    }

    public ResultSet result = new ResultSet();

    public NXToyCountryResult(){}

    public NXToyCountryResult(int status, String message) {
        super(status, message);
    }

    public NXToyCountryResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
