/*
 * Adds no fields to NXToyResult; its constructors only pass status, message and an optional txid
 * up to it.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyCancelResult extends NXToyResult {
    public NXToyCancelResult() {
    }

    public NXToyCancelResult(int status, String msg) {
        super(status, msg);
    }

    public NXToyCancelResult(int status, String msg, String txid) {
        super(status, msg, txid);
    }
}
