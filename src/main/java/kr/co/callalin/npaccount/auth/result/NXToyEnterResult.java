/*
 * Result type for EnterToy requests, tagged in the three-argument constructor that the shorter
 * forms chain to. Its ResultSet groups a privacy flag, country, service and token models, lists of
 * maintenance, base plate and terms entries, and an end banner.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyMaintenance;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;
import kr.co.callalin.npaccount.auth.result.model.NXToyValidateToken;

public class NXToyEnterResult extends NXToyResult {
    public NXToyEnterResult() {
        this(0,"", "");
    }

    public NXToyEnterResult(int resultCode, String resultMessage) {
        this(resultCode, resultMessage, "");
    }

    public NXToyEnterResult(int resultCode, String resultMessage, String data) {
        super(resultCode, resultMessage, data, NXToyRequestTag.EnterToy.getValue());
    }

    /**
     * Built when the object is built, so result is present even when nothing has filled its
     * fields.
     */
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        /**
         * Starts at -1 rather than the int default of 0, so a value never set can be told apart
         * from a real 0.
         */
        public int isPrivacyConsigned = -1;
        public String country;
        public NXToyService service;
        public NXToyValidateToken validateToken;
        /**
         * Every list field and object field here starts as null, not empty.
         */
        public List<NXToyMaintenance> maintenance;
        public List<NXToyBasePlate> basePlate;
        public List<NXToyTerm> termsAgree;
        public NXToyBanner endBanner;
    }
}
