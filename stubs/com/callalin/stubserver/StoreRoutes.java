// The stand-in server's store endpoints: the stamp API /sdk/v1/{enter,issue,purchase,consume,cancel,
// restore} (form-urlencoded requests, JSON replies, errors as 4xx {error_code, error,
// error_description}). It answers from the stamps it issued, the receipts it saw and the tokens it
// gave. The public key that enter hands out is the one a test set (Store.publicKeyData); with none
// it hands out "", and no purchase signature verifies.
package com.callalin.stubserver;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StoreRoutes {
    // tx_status values of a stamp
    public static final int ISSUED = 10;
    public static final int PURCHASED = 20;
    public static final int CONSUMED = 30;
    public static final int CANCELED = 93;

    // the stamp server's error codes
    static final int ALREADY_CONSUMED_RECEIPT = 24702;
    static final int PURCHASE_CANCELED = 24703;
    static final int NOT_FOUND_STAMP_ID = 24706;
    static final int INVALID_TRANSACTION_FLOW = 29013;

    public static class Stamp {
        public String stampId;
        public String userId;
        public String marketType;
        public String productId;
        public String issueType;
        public String payload;
        public String stampPayload;
        public String servicePayload;
        public int txStatus = ISSUED;
        public String stampToken;
    }

    /**
     * What the store endpoints keep, in StubState.
     */
    public static class Store {
        /**
         * Base64 X.509 RSA public key that enter hands out; a test sets it.
         */
        public volatile String publicKeyData = "";
        public final Map<String, Stamp> stamps = new LinkedHashMap<>();
        final Set<String> purchaseTokensSeen = new HashSet<>();
    }

    private interface StoreHandler {
        JsonObject handle(Store store, Map<String, String> params) throws StoreError;
    }

    private static class StoreError extends Exception {
        final int code;

        StoreError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void register(StubServer server) {
        route(server, "enter", StoreRoutes::enter);
        route(server, "issue", StoreRoutes::issue);
        route(server, "purchase", StoreRoutes::purchase);
        route(server, "consume", StoreRoutes::consume);
        route(server, "cancel", StoreRoutes::cancel);
        route(server, "restore", StoreRoutes::restore);
    }

    private static void route(StubServer server, String command, StoreHandler handler) {
        server.route("/sdk/v1/" + command, exchange -> {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(StubServer.readBody(exchange), StandardCharsets.UTF_8)));
            Store store = server.state().area(Store.class);
            try {
                JsonObject reply;
                synchronized (store) {
                    reply = handler.handle(store, params);
                }
                StubServer.send(exchange, 200, reply.toString());
            } catch (StoreError e) {
                sendError(exchange, 400, e.code, e.getMessage());
            } catch (RuntimeException e) {
                sendError(exchange, 500, NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(), e.toString());
            }
        });
    }

    static JsonObject enter(Store store, Map<String, String> params) throws StoreError {
        require(params, "market_type", "client_id");
        JsonObject reply = new JsonObject();
        reply.addProperty("public_key_data", store.publicKeyData);
        return reply;
    }

    /**
     * A new stamp for the user's purchase; its payload (Base64 JSON of stamp_id and user_id) is
     * what the purchase must carry as developer payload.
     */
    static JsonObject issue(Store store, Map<String, String> params) throws StoreError {
        require(params, "user_id", "market_type", "product_id", "client_id", "issue_type");
        Stamp stamp = new Stamp();
        stamp.stampId = UUID.randomUUID().toString().replace("-", "");
        stamp.userId = params.get("user_id");
        stamp.marketType = params.get("market_type");
        stamp.productId = params.get("product_id");
        stamp.issueType = params.get("issue_type");
        stamp.stampPayload = params.get("stamp_payload");
        stamp.servicePayload = params.get("service_payload");
        JsonObject payload = new JsonObject();
        payload.addProperty("stamp_id", stamp.stampId);
        payload.addProperty("user_id", stamp.userId);
        stamp.payload = base64(payload.toString());
        store.stamps.put(stamp.stampId, stamp);

        JsonObject reply = new JsonObject();
        reply.addProperty("stamp_id", stamp.stampId);
        reply.addProperty("payload", stamp.payload);
        reply.addProperty("enc_user_id", base64(stamp.userId));
        return reply;
    }

    /**
     * Takes the store receipt for an issued stamp: it must be for the stamp's product, carry the
     * stamp's payload (unless the stamp is a promotion's), be paid and not seen before.
     */
    static JsonObject purchase(Store store, Map<String, String> params) throws StoreError {
        require(params, "stamp_id", "purchase_data");
        Stamp stamp = findStamp(store, params.get("stamp_id"));
        if (stamp.txStatus != ISSUED) {
            throw new StoreError(INVALID_TRANSACTION_FLOW, "The stamp is not waiting for a purchase.");
        }
        JsonObject receipt;
        try {
            JsonObject purchaseData = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(params.get("purchase_data")), StandardCharsets.UTF_8)).getAsJsonObject();
            receipt = JsonParser.parseString(purchaseData.get("receipt").getAsString()).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new StoreError(NXToyErrorCode.INVALID_ARGS.getCode(), "purchase_data is not readable.");
        }
        String token = string(receipt, "purchaseToken");
        if (token == null || !stamp.productId.equals(string(receipt, "productId"))
                || (!"promotion".equals(stamp.issueType) && !stamp.payload.equals(string(receipt, "developerPayload")))) {
            throw new StoreError(INVALID_TRANSACTION_FLOW, "The receipt is not for this stamp.");
        }
        if (!store.purchaseTokensSeen.add(token)) {
            throw new StoreError(ALREADY_CONSUMED_RECEIPT, "The receipt was used before.");
        }
        if (!receipt.has("purchaseState") || receipt.get("purchaseState").getAsInt() != 0) {
            throw new StoreError(PURCHASE_CANCELED, "The receipt's purchase is not paid.");
        }
        stamp.txStatus = PURCHASED;
        JsonObject reply = new JsonObject();
        reply.addProperty("stamp_id", stamp.stampId);
        return reply;
    }

    /**
     * Gives the stamp token: consume_type normal for a purchased stamp, restore for a consumed one
     * (a new token).
     */
    static JsonObject consume(Store store, Map<String, String> params) throws StoreError {
        require(params, "stamp_id", "consume_type");
        Stamp stamp = findStamp(store, params.get("stamp_id"));
        int expected = "restore".equals(params.get("consume_type")) ? CONSUMED : PURCHASED;
        if (stamp.txStatus != expected) {
            throw new StoreError(INVALID_TRANSACTION_FLOW, "The stamp cannot be consumed now.");
        }
        stamp.txStatus = CONSUMED;
        stamp.stampToken = UUID.randomUUID().toString().replace("-", "");
        JsonObject reply = new JsonObject();
        reply.addProperty("stamp_token", stamp.stampToken);
        JsonArray productIds = new JsonArray();
        productIds.add(stamp.productId);
        reply.add("product_id", productIds);
        return reply;
    }

    static JsonObject cancel(Store store, Map<String, String> params) throws StoreError {
        require(params, "stamp_id", "cancel_type");
        Stamp stamp = findStamp(store, params.get("stamp_id"));
        if (stamp.txStatus != ISSUED) {
            throw new StoreError(INVALID_TRANSACTION_FLOW, "Only an issued stamp can be canceled.");
        }
        stamp.txStatus = CANCELED;
        return new JsonObject();
    }

    /**
     * The user's stamps of this market that are paid and consumed.
     */
    static JsonObject restore(Store store, Map<String, String> params) throws StoreError {
        require(params, "user_id", "market_type");
        JsonArray restoreStamps = new JsonArray();
        for (Stamp stamp : store.stamps.values()) {
            if (stamp.userId.equals(params.get("user_id")) && stamp.marketType.equals(params.get("market_type"))
                    && stamp.txStatus == CONSUMED) {
                JsonObject item = new JsonObject();
                item.addProperty("stamp_id", stamp.stampId);
                item.addProperty("stamp_payload", stamp.stampPayload);
                item.addProperty("service_payload", stamp.servicePayload);
                item.addProperty("tx_status", stamp.txStatus);
                JsonArray productIds = new JsonArray();
                productIds.add(stamp.productId);
                item.add("product_ids", productIds);
                restoreStamps.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("restore_stamps", restoreStamps);
        return reply;
    }

    private static Stamp findStamp(Store store, String stampId) throws StoreError {
        Stamp stamp = store.stamps.get(stampId);
        if (stamp == null) {
            throw new StoreError(NOT_FOUND_STAMP_ID, "No stamp " + stampId + ".");
        }
        return stamp;
    }

    private static void require(Map<String, String> params, String... names) throws StoreError {
        for (String name : names) {
            if (params.get(name) == null || params.get(name).isEmpty()) {
                throw new StoreError(NXToyErrorCode.INVALID_ARGS.getCode(), "No " + name + ".");
            }
        }
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void sendError(HttpExchange exchange, int status, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", code);
        error.addProperty("error", message);
        error.addProperty("error_description", message);
        StubServer.send(exchange, status, error.toString());
    }
}
