// The stand-in server's push endpoints: version 1 through the SDK's API (/sdk/registerPush.nx,
// unregisterPush, onPush, offPush) and version 2 through the push server's plain JSON API
// (/sdk/push/token, where an empty token removes the npsn's, policy, ack, click). PushState keeps
// the push keys and tokens, the policies per npsn, and the acks and clicks it was told of; reading
// the policies of a user whose npsn has no token and no policy kept gets the SDK's
// NotRegisteredNpsn answer.
package com.callalin.stubserver;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.push.NXPPushErrorCode;

import static com.callalin.core.requestpostman.constants.NXToyCryptoType.COMMON;
import static com.callalin.core.requestpostman.constants.NXToyCryptoType.NONE;
import static com.callalin.core.requestpostman.constants.NXToyCryptoType.NPSN;

public class PushRoutes {

    public static class PushState {
        /** Version 1: the push key registered by each npsn, and whether the user takes ad push. */
        public final Map<Long, String> pushKeys = new HashMap<>();
        public final Map<Long, Boolean> pushOn = new HashMap<>();
        /** Version 2: the device token of each npsn, and its policies ("push" keys and "kind" keys). */
        public final Map<Long, String> tokens = new HashMap<>();
        public final Map<Long, Map<String, Boolean>> policies = new HashMap<>();
        public final Map<Long, Map<String, Boolean>> kinds = new HashMap<>();
        /** The pushId:messageId of each ack and click. */
        public final List<String> acks = new ArrayList<>();
        public final List<String> clicks = new ArrayList<>();
    }

    public static void register(StubServer server) {
        server.bolt("/sdk/registerPush.nx", COMMON, COMMON, PushRoutes::registerPush);
        server.bolt("/sdk/unregisterPush.nx", COMMON, NONE, PushRoutes::unregisterPush);
        server.bolt("/sdk/onPush.nx", NPSN, NPSN, call -> setPush(call, true));
        server.bolt("/sdk/offPush.nx", NPSN, NPSN, call -> setPush(call, false));
        server.route("/sdk/push/token", exchange -> plain(server, exchange, PushRoutes::token));
        server.route("/sdk/push/policy", exchange -> plain(server, exchange, PushRoutes::policy));
        server.route("/sdk/push/ack", exchange -> plain(server, exchange, (state, request) -> event(state.area(PushState.class).acks, request)));
        server.route("/sdk/push/click", exchange -> plain(server, exchange, (state, request) -> event(state.area(PushState.class).clicks, request)));
    }

    /**
     * 0 none, 1 on, 2 off: a policy's status as the policy list tells it.
     */
    static int status(Map<String, Boolean> policies, String key) {
        if (policies == null || !policies.containsKey(key)) {
            return 0;
        }
        return policies.get(key) ? 1 : 2;
    }

    static JsonObject registerPush(StubServer.BoltCall call) {
        if (!call.body.has("pushKey")) {
            return StubServer.error(NXToyErrorCode.INVALID_ARGS, "No pushKey.");
        }
        String pushKey = call.body.get("pushKey").getAsString();
        call.state.area(PushState.class).pushKeys.put(call.npsn, pushKey);
        JsonObject result = new JsonObject();
        result.addProperty("pushKey", pushKey);
        return StubServer.ok(result);
    }

    static JsonObject unregisterPush(StubServer.BoltCall call) {
        String pushKey = call.body.has("pushKey") ? call.body.get("pushKey").getAsString() : null;
        PushState state = call.state.area(PushState.class);
        if (pushKey == null || !state.pushKeys.values().remove(pushKey)) {
            return StubServer.error(NXToyErrorCode.INVALID_ARGS, "The push key is not registered.");
        }
        JsonObject result = new JsonObject();
        result.addProperty("pushKey", pushKey);
        return StubServer.ok(result);
    }

    static JsonObject setPush(StubServer.BoltCall call, boolean on) {
        JsonObject tokenError = call.checkToken();
        if (tokenError != null) {
            return tokenError;
        }
        call.state.area(PushState.class).pushOn.put(call.npsn, on);
        JsonObject result = new JsonObject();
        result.addProperty("createdAt", String.valueOf(System.currentTimeMillis()));
        result.addProperty("status", on ? "on" : "off");
        return StubServer.ok(result);
    }

    interface PlainHandler {
        JsonObject handle(StubState state, JsonObject request);
    }

    /**
     * A push server call: the JSON body (or the query of a GET) in, a JSON answer out.
     */
    private static void plain(StubServer server, HttpExchange exchange, PlainHandler handler) throws IOException {
        JsonObject request = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    request.addProperty(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        byte[] body = StubServer.readBody(exchange);
        if (body.length > 0) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                request.add(entry.getKey(), entry.getValue());
            }
        }
        request.addProperty("httpMethod", exchange.getRequestMethod());
        JsonObject answer;
        synchronized (server) {
            answer = handler.handle(server.state(), request);
        }
        StubServer.send(exchange, 200, answer.toString());
    }

    private static StubState.User userOf(StubState state, JsonObject request) {
        String npToken = request.has("npToken") ? request.get("npToken").getAsString() : null;
        for (StubState.User user : state.users.values()) {
            if (user.npToken != null && user.npToken.equals(npToken)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject pushError(NXPPushErrorCode code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", code.getValue());
        reply.addProperty("errorText", code.getMessage());
        reply.addProperty("errorDetail", code.getMessage());
        return reply;
    }

    static JsonObject token(StubState state, JsonObject request) {
        StubState.User user = userOf(state, request);
        if (user == null) {
            return StubServer.error(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Unknown npToken.");
        }
        if (!request.has("pushToken")) {
            return pushError(NXPPushErrorCode.ParameterInvalid);
        }
        String pushToken = request.get("pushToken").getAsString();
        if (pushToken.isEmpty()) {
            state.area(PushState.class).tokens.remove(user.npsn);
        } else {
            state.area(PushState.class).tokens.put(user.npsn, pushToken);
        }
        return StubServer.error(NXToyErrorCode.SUCCESS, "");
    }

    private static JsonObject policyGroup(Map<String, Boolean> kept) {
        JsonObject policies = new JsonObject();
        if (kept != null) {
            for (Map.Entry<String, Boolean> entry : kept.entrySet()) {
                JsonObject statement = new JsonObject();
                statement.addProperty("enable", entry.getValue());
                statement.addProperty("name", "1".equals(entry.getKey()) ? "ad" : "2".equals(entry.getKey()) ? "night" : entry.getKey());
                policies.add(entry.getKey(), statement);
            }
        }
        JsonObject group = new JsonObject();
        group.add("policies", policies);
        return group;
    }

    private static void keep(Map<Long, Map<String, Boolean>> store, long npsn, JsonObject sent) {
        if (sent == null) {
            return;
        }
        Map<String, Boolean> kept = store.computeIfAbsent(npsn, k -> new LinkedHashMap<>());
        for (Map.Entry<String, JsonElement> entry : sent.entrySet()) {
            kept.put(entry.getKey(), entry.getValue().getAsBoolean());
        }
    }

    /**
     * POST keeps the user's policies (the SDK's default ones for an npsn not registered yet); GET
     * reads them, and needs the npsn registered by a token or a policy kept.
     */
    static JsonObject policy(StubState state, JsonObject request) {
        StubState.User user = userOf(state, request);
        PushState push = state.area(PushState.class);
        if (user != null && "POST".equals(request.get("httpMethod").getAsString())) {
            keep(push.policies, user.npsn, request.has("push") ? request.getAsJsonObject("push") : null);
            keep(push.kinds, user.npsn, request.has("kind") ? request.getAsJsonObject("kind") : null);
            return StubServer.error(NXToyErrorCode.SUCCESS, "");
        }
        if (user == null || !push.tokens.containsKey(user.npsn) && !push.policies.containsKey(user.npsn)) {
            return pushError(NXPPushErrorCode.NotRegisteredNpsn);
        }
        JsonObject reply = StubServer.error(NXToyErrorCode.SUCCESS, "");
        reply.add("push", policyGroup(push.policies.get(user.npsn)));
        reply.add("kind", policyGroup(push.kinds.get(user.npsn)));
        return reply;
    }

    static JsonObject event(List<String> events, JsonObject request) {
        String pushId = request.has("pushId") ? request.get("pushId").getAsString() : request.has("pushID") ? request.get("pushID").getAsString() : "";
        String messageId = request.has("messageId") ? request.get("messageId").getAsString() : "";
        events.add(pushId + ":" + messageId);
        return StubServer.error(NXToyErrorCode.SUCCESS, "");
    }
}
