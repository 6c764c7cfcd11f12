package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

/**
 * Reply of the stamp server's consume call; status and message are kept by NXToyResult.
 */
public class NXToyConsumeResult extends NXToyResult {
    /**
     * Named as the stamp server names the keys of its reply.
     */
    public String stamp_token;
    public List<String> product_id;

    public NXToyConsumeResult() {
    }

    public NXToyConsumeResult(int status, String msg) {
        super(status, msg);
    }

    public NXToyConsumeResult(int status, String msg, String txid) {
        super(status, msg, txid);
    }
}
