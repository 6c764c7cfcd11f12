// The stand-in server's analytics endpoints: NxSignal's signature (api/create_sig), event batches
// (api/raw) and error reports (api/error), and NexonLog's funnel and log posts (client.all). The
// signature is made once per device and kept; event batches are kept when every event carries a
// signature this server gave out.
package com.callalin.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AnalyticsRoutes {

    /**
     * What the analytics endpoints keep (StubState.area).
     */
    public static class State {
        private static final Map<String, String> GIVEN_OUT = new HashMap<>();
        /**
         * Signature by nexon_device_id, kept for good (not made anew with the other state): the
         * library keeps the signature it was given for as long as its process lives.
         */
        public final Map<String, String> signatures = GIVEN_OUT;
        /** Every event kept from api/raw, in arrival order, under its short column names. */
        public final List<JsonObject> events = new ArrayList<>();
        public final List<JsonObject> errors = new ArrayList<>();
        /** The JSON of every NexonLog post. */
        public final List<JsonObject> logs = new ArrayList<>();
    }

    public static void register(StubServer server) {
        server.route("/api/create_sig", exchange -> createSignature(server, exchange));
        server.route("/api/raw", exchange -> raw(server, exchange));
        server.route("/api/error", exchange -> error(server, exchange));
        server.route("/client.all", exchange -> log(server, exchange));
    }

    private static State state(StubServer server) {
        return server.state().area(State.class);
    }

    /**
     * {"api_key","nexon_device_id"} gets {"sig"}: the same one for the same device.
     */
    static void createSignature(StubServer server, HttpExchange exchange) throws IOException {
        JsonObject body = readObject(exchange);
        if (body == null || !body.has("api_key") || !body.has("nexon_device_id")) {
            StubServer.send(exchange, 400, "{\"error\":\"api_key and nexon_device_id are required\"}");
            return;
        }
        String signature;
        State state = state(server);
        synchronized (state) {
            String deviceId = body.get("nexon_device_id").getAsString();
            signature = state.signatures.get(deviceId);
            if (signature == null) {
                signature = UUID.randomUUID().toString().replace("-", "");
                state.signatures.put(deviceId, signature);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("sig", signature);
        StubServer.send(exchange, 200, reply.toString());
    }

    /**
     * {"nxa","nxenv","e":[events],"nxv"}: kept when each event's "sig" was given out here.
     */
    static void raw(StubServer server, HttpExchange exchange) throws IOException {
        JsonObject body = readObject(exchange);
        if (body == null || !body.has("e") || !body.get("e").isJsonArray()) {
            StubServer.send(exchange, 400, "{\"error\":\"no events\"}");
            return;
        }
        State state = state(server);
        synchronized (state) {
            List<JsonObject> batch = new ArrayList<>();
            for (JsonElement element : body.getAsJsonArray("e")) {
                JsonObject event = element.getAsJsonObject();
                if (!event.has("sig") || !state.signatures.containsValue(event.get("sig").getAsString())) {
                    StubServer.send(exchange, 403, "{\"error\":\"unknown signature\"}");
                    return;
                }
                batch.add(event);
            }
            state.events.addAll(batch);
        }
        StubServer.send(exchange, 200, "{}");
    }

    static void error(StubServer server, HttpExchange exchange) throws IOException {
        JsonObject body = readObject(exchange);
        if (body == null) {
            StubServer.send(exchange, 400, "{\"error\":\"no report\"}");
            return;
        }
        State state = state(server);
        synchronized (state) {
            state.errors.add(body);
        }
        StubServer.send(exchange, 200, "{}");
    }

    /**
     * The body is "json=" followed by the log's JSON.
     */
    static void log(StubServer server, HttpExchange exchange) throws IOException {
        String body = new String(StubServer.readBody(exchange), StandardCharsets.UTF_8);
        JsonObject log = body.startsWith("json=") ? parseObject(body.substring("json=".length())) : null;
        if (log == null) {
            StubServer.send(exchange, 400, "{\"error\":\"no json\"}");
            return;
        }
        State state = state(server);
        synchronized (state) {
            state.logs.add(log);
        }
        StubServer.send(exchange, 200, "{}");
    }

    private static JsonObject readObject(HttpExchange exchange) throws IOException {
        return parseObject(new String(StubServer.readBody(exchange), StandardCharsets.UTF_8));
    }

    private static JsonObject parseObject(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
