/*
 * Builds the POST request that issues a stamp for a product. It takes the user and product ids,
 * client id, issue type and three JSON objects, and passes each object's string form through
 * Utility.base64EncodeStr. It adds the fixed user type "toy" and the store's market type, sends
 * the store ticket in the header, and maps the reply into NXToyIssueResult.
 */
package com.callalin.platform.store.billing.request;

import android.support.v4.util.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyIssueResult;
import com.callalin.platform.store.internal.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NXToyIssueRequest extends NXToyStoreRequest {
    public NXToyIssueRequest(String userId, String productId, String clientId, JSONObject meta, JSONObject servicePayload, JSONObject stampParameters, String issueType) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/issue");

        // Each JSON object is turned into a string before encoding, so none may be null.
        // Transaction's getters for meta, service payload and stamp parameters always return an
        // object, where an empty one gives "{}", so passing them directly meets this.
        String encodedMeta = Utility.base64EncodeStr(meta.toString());
        String encodedServicePayload = Utility.base64EncodeStr(servicePayload.toString());
        String encodedStampPayload = Utility.base64EncodeStr(stampParameters.toString());

        Map<String, Object> bodyArguments = new HashMap<>();
        bodyArguments.put("user_id", userId);
        bodyArguments.put("user_type", "toy");
        bodyArguments.put("market_type", NexonStore.getMarketType());
        bodyArguments.put("product_id", productId);
        bodyArguments.put("client_id", clientId);
        bodyArguments.put("issue_type", issueType);
        // The encoded meta goes out under the key game_meta, and the encoded stampParameters under
        // stamp_payload.
        bodyArguments.put("game_meta", encodedMeta);
        bodyArguments.put("service_payload", encodedServicePayload);
        bodyArguments.put("stamp_payload", encodedStampPayload);
        super.setMessageBody(bodyArguments);

        Map<String, String> headers = new ArrayMap<>();
        headers.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headers);

        super.setResultClass(NXToyIssueResult.class);
    }
}
