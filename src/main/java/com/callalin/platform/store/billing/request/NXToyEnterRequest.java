/*
 * Builds a GET request for the enter endpoint. The market type and client id travel as query
 * parameters in the path instead of in a body, and the store ticket goes in the header. Replies
 * map into NXToyEnterResult.
 */
package com.callalin.platform.store.billing.request;

import android.support.v4.util.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyEnterResult;

import java.util.Map;

public class NXToyEnterRequest extends NXToyStoreRequest {
    public NXToyEnterRequest(String clientId) {
        super.setMethod(NXToyRequestMethod.GET);
        super.addPathToHttpURL("/sdk/v1/enter?market_type=" + NexonStore.getMarketType() + "&client_id=" + clientId);

        Map<String, String> headers = new ArrayMap<>();
        // Uses the same ticket header as every other request in this package.
        headers.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headers);

        super.setResultClass(NXToyEnterResult.class);
    }
}
