/*
 * Turns a billing transaction into a flat map of user, client, ticket, product, state, token and
 * error fields and passes it to NPMapWrapper.billingAction; a null transaction is only logged.
 */
package com.callalin.platform.store.internal;

import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Transaction;

import java.util.HashMap;

import kr.co.callalin.npaccount.stats.NPMapWrapper;
import com.callalin.platform.store.billing.Logger;

public class LogSender {
    private final static String TAG = LogSender.class.getName();
    public static void sendBillingLog(Transaction transaction) {
        if (transaction == null){
            Logger.d(TAG,"In sendBillingLog, transaction is null");
            return;
        }
        // Defaults used when the transaction carries no error: code 0 and an empty message.
        int errorCode = 0;
        String errorMessage = "";

        com.callalin.platform.store.billing.Error error = transaction.getError();
        if (error != null) {
            errorCode = error.getCode();
            errorMessage = error.getMessage();
        }

        // Any exception while building or sending the map, including one from
        // getState().getValue(), is printed and swallowed, so it never reaches the caller.
        try {
            HashMap<String, Object> userInfo = new HashMap<>();
            userInfo.put("npsn", transaction.getUserId());
            userInfo.put("client_id", NexonStore.getClientId());
            userInfo.put("ticket_id", NexonStore.getTicket());
            userInfo.put("stamp_id", transaction.getStampId());
            userInfo.put("p_id", transaction.getProductId());
            userInfo.put("state", transaction.getState().getValue());
            userInfo.put("stamp_token", transaction.getStampToken());
            userInfo.put("error_code", errorCode);
            userInfo.put("error_message", errorMessage);

            NPMapWrapper.billingAction(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
