/*
 * Billing result holding a list of NXToyBillingTransaction entries in a nested ResultSet. An extra
 * constructor passes an int error code up to NXToyResult.
 */
package kr.co.callalin.toy.api.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import kr.co.callalin.toy.api.result.model.NXToyBillingTransaction;

public class NXToyBillingResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo {
        public List<NXToyBillingTransaction> billingTransactions;
    }

    public NXToyBillingResult( ){
        super();
    }

    /**
     * Declared after the no-arg constructor, but Java runs field initializers right after super()
     * in every constructor, so result is set either way.
     */
    public ResultSet result = new ResultSet();

    public NXToyBillingResult(int status, String message) {
        super(status, message);
    }

    public NXToyBillingResult(int status, String message, String responseString) {
        super(status, message,responseString);
    }

    /**
     * nxStoreExceptionErrorCode goes to NXToyResult's four-argument constructor unchanged.
     */
    public NXToyBillingResult(int status, String message, String responseString, int nxStoreExceptionErrorCode) {
        super(status, message,responseString, nxStoreExceptionErrorCode);
    }
}
