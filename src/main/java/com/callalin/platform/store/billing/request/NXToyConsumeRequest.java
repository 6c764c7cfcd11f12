/*
 * Builds the POST request to the consume endpoint for one stamp. It carries the stamp id and
 * consume type, attaches the store ticket header and names NXToyConsumeResult as the class for the
 * reply.
 */
package com.callalin.platform.store.billing.request;

import android.support.v4.util.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyConsumeResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyConsumeRequest extends NXToyStoreRequest {
    public NXToyConsumeRequest(String stampId, String consumeType) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/consume");

        Map<String, Object> bodyArguments = new HashMap<>();
        // Keys are snake_case, as on the other billing requests. A null stampId is still put into
        // the HashMap, which accepts null values, rather than being skipped.
        bodyArguments.put("stamp_id", stampId);
        bodyArguments.put("consume_type", consumeType);
        super.setMessageBody(bodyArguments);

        Map<String, String> headers = new ArrayMap<>();
        headers.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headers);

        super.setResultClass(NXToyConsumeResult.class);
    }
}
