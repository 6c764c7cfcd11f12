/*
 * Builds the POST request that sends a stamp id together with its purchase data string to the
 * purchase endpoint. It adds the store ticket header and expects an NXToyPurchaseResult back.
 */
package com.callalin.platform.store.billing.request;

import android.support.v4.util.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyPurchaseResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyPurchaseRequest extends NXToyStoreRequest {
    public NXToyPurchaseRequest(String stampId, String purchaseData) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/purchase");

        Map<String, Object> bodyArguments = new HashMap<>();
        bodyArguments.put("stamp_id", stampId);
        // purchaseData goes into the body as the given string, unlike the issue request's JSON
        // fields, which are encoded first.
        bodyArguments.put("purchase_data", purchaseData);
        super.setMessageBody(bodyArguments);

        Map<String, String> headers = new ArrayMap<>();
        headers.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headers);

        super.setResultClass(NXToyPurchaseResult.class);
    }
}
