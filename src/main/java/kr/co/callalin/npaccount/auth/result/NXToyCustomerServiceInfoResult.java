/*
 * Result type for GetSvcInfoForCS requests, tagged in the three-argument constructor that the
 * shorter ones chain to with code 0 and empty strings. Its ResultSet holds plain strings, a rating
 * and two lists.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyCustomerServiceItemInfo;

public class NXToyCustomerServiceInfoResult extends NXToyResult {
    public NXToyCustomerServiceInfoResult() {
        this(0,"", "");
    }

    public NXToyCustomerServiceInfoResult(int resultCode, String resultMessage) {
        this(resultCode,resultMessage,"");
    }

    public NXToyCustomerServiceInfoResult(int resultCode, String resultMessage, String data) {
        super(resultCode, resultMessage, data, NXToyRequestTag.GetSvcInfoForCS.getValue());
    }

    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public String company;
        public String title;
        public String companyNo;
        public String tel;
        /**
         * An int, so it reads 0 if it is never filled, with no distinct unset value.
         */
        public int grbRating;
        /**
         * Both lists stay null until filled, so callers must check before iterating.
         */
        public List<String> grbField;
        public List<NXToyCustomerServiceItemInfo> items;
    }
}
