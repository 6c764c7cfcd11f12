/*
 * Builds the POST request that asks the restore endpoint about a user. The body holds the user id,
 * the store's market type and the fixed user type "toy", and the store ticket goes in the header.
 * The reply is read as NXToyRestoreResult.
 */
package com.callalin.platform.store.billing.request;

import android.support.v4.util.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyRestoreResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyRestoreRequest extends NXToyStoreRequest {
    public NXToyRestoreRequest(String userId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/restore");

        Map<String, Object> bodyArguments = new HashMap<>();
        bodyArguments.put("user_id", userId);
        bodyArguments.put("market_type", NexonStore.getMarketType());
        // These are the same fixed user_type and market_type values that the issue request sends.
        bodyArguments.put("user_type", "toy");
        super.setMessageBody(bodyArguments);

        Map<String, String> headers = new ArrayMap<>();
        headers.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headers);

        super.setResultClass(NXToyRestoreResult.class);
    }
}
