/*
 * Reply type for the purchase request: NXToyResult plus a public stamp_id field, with constructors
 * that forward status, message and txid.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyPurchaseResult extends NXToyResult {
    public String stamp_id;

    public NXToyPurchaseResult() {
    }

    public NXToyPurchaseResult(int status, String msg) {
        super(status, msg);
    }

    public NXToyPurchaseResult(int status, String msg, String txid) {
        super(status, msg, txid);
    }
}
