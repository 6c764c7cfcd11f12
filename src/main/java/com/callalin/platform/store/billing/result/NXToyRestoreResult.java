/*
 * Reply type for the restore request, extending NXToyResult with a list of RestoreStamp entries.
 * Each entry holds a stamp id, two payload strings, a tx_status code and product ids.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

public class NXToyRestoreResult extends NXToyResult {
    /**
     * Starts as an empty list, so a freshly constructed result has a list to iterate.
     */
    public List<RestoreStamp> restore_stamps = new ArrayList<>();

    public NXToyRestoreResult() {
    }

    public NXToyRestoreResult(int status, String msg) {
        super(status, msg);
    }

    public NXToyRestoreResult(int status, String msg, String txid) {
        super(status, msg, txid);
    }

    /**
     * An inner, non-static class, so each instance is tied to an enclosing NXToyRestoreResult.
     */
    public class RestoreStamp extends NXClassInfo {
        public String stamp_id;
        public String stamp_payload;
        public String service_payload;
        public int tx_status;
        public List<String> product_ids;
    }
}
