/*
 * Builds the POST request that asks the server to cancel a stamp. The stamp id, cancel type and
 * description go in the body, and the current store ticket goes in the X-Toy-Ticket header. The
 * reply is mapped into NXToyCancelResult.
 */
package com.callalin.platform.store.billing.request;

import android.support.v4.util.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyCancelResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyCancelRequest extends NXToyStoreRequest {
    public NXToyCancelRequest(String stampId, String cancelType, String description) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/cancel");

        Map<String, Object> bodyArguments = new HashMap<>();
        bodyArguments.put("stamp_id", stampId);
        bodyArguments.put("cancel_type", cancelType);
        bodyArguments.put("description", description);
        super.setMessageBody(bodyArguments);

        Map<String, String> headers = new ArrayMap<>();
        // The ticket is read once, when the request is constructed, so a request built before the
        // ticket changes carries the older value.
        headers.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headers);

        super.setResultClass(NXToyCancelResult.class);
    }
}
