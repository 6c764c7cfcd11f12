/*
 * Customer service info result. The nested ResultSet has title, tel, company, companyNo, grbRating
 * and grbField, the same fields as NXToyGameInfoResult, plus a list of
 * NXToyCustomerServiceItemInfo items.
 */
package kr.co.callalin.toy.api.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyCustomerServiceItemInfo;

public class NXToyCustomerServiceInfoResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo {
        public String title;
        public String tel;
        public String company;
        public String companyNo;
        /**
         * Int, so 0 when never set.
         */
        public int grbRating;
        public List<String> grbField;
        /**
         * Null until assigned, like grbField.
         */
        public List<NXToyCustomerServiceItemInfo> items;
    }

    public ResultSet result = new ResultSet();

    public NXToyCustomerServiceInfoResult(){}

    public NXToyCustomerServiceInfoResult(int status, String message) {
        super(status, message);
    }

    public NXToyCustomerServiceInfoResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }
}
