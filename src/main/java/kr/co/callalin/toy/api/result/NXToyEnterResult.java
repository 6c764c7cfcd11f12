/*
 * Result of the enter call. The nested ResultSet gathers country, service, an end banner, base
 * plates, token validation, terms agreement and maintenance entries into one object. The
 * constructors only forward status, message and raw response text to NXToyResult.
 */
package kr.co.callalin.toy.api.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyMaintenance;
import kr.co.callalin.toy.api.result.model.NXToyService;
import com.callalin.core.session.model.NXToyTerm;
import kr.co.callalin.npaccount.auth.result.model.NXToyValidateToken;

public class NXToyEnterResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        public String country;
        public NXToyService service;
        public NXToyBanner endBanner;
        /**
         * Each list field is null until assigned, not empty.
         */
        public List<NXToyBasePlate> basePlate;
        public NXToyValidateToken validateToken;
        public List<NXToyTerm> termsAgree;
        public List<NXToyMaintenance> maintenance;

    }

    /**
     * Created with every instance, so result itself is never null after construction unless
     * reassigned.
     */
    public ResultSet result = new ResultSet();


    public NXToyEnterResult(){}

    public NXToyEnterResult(int status, String message) {
        super(status, message);
    }

    public NXToyEnterResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
