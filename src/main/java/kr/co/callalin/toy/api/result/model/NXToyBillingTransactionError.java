/*
 * Holds the failure details of a transaction: code, message and description, starting as 0 and
 * empty strings.
 */
package kr.co.callalin.toy.api.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyBillingTransactionError extends NXClassInfo {
    public int code = 0;
    public String message = "";
    public String description = "";
}
