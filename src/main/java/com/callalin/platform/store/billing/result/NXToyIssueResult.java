package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Reply of the stamp server's issue call: stamp_id, payload and enc_user_id.
 */
public class NXToyIssueResult extends NXToyResult {
    /**
     * Named as the stamp server names the keys of its reply.
     */
    public String stamp_id;
    public String payload;
    public String enc_user_id;

    public NXToyIssueResult() {
    }

    public NXToyIssueResult(int status, String msg) {
        super(status, msg);
    }

    public NXToyIssueResult(int status, String msg, String txid) {
        super(status, msg, txid);
    }
}
