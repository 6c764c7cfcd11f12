package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Reply of the stamp server's enter call; status and message are kept by NXToyResult.
 */
public class NXToyEnterResult extends NXToyResult {
    /**
     * Named as the stamp server names the keys of its reply.
     */
    public String public_key_data;

    public NXToyEnterResult() {
    }

    public NXToyEnterResult(int status, String msg) {
        super(status, msg);
    }

    public NXToyEnterResult(int status, String msg, String txid) {
        super(status, msg, txid);
    }
}
