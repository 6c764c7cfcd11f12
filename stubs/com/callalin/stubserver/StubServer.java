// Stand-in for the game's servers that the SDK talks to (the account API /sdk/*.nx and, through the
// route files of the other areas, push, store and the rest): one small HTTP server on
// 127.0.0.1:18080, which the manifest's com.callalin.platform.LocalServer setting points the SDK at.
// It reads and writes bodies as the SDK does (AES with the build's common key from the manifest, or
// with the key derived from the user's npsn) and answers from what it keeps in memory (StubState).
package com.callalin.stubserver;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static final int PORT = 18080;
    public static final String URL = "http://127.0.0.1:" + PORT;

    private static StubServer instance;

    private final HttpServer httpServer;
    private final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();
    private final byte[] commonKey;
    private volatile StubState state = new StubState();

    /**
     * Answers one bolt request: the reply object (see ok and error) is encrypted as the route says.
     */
    public interface BoltHandler {
        JsonObject handle(BoltCall call) throws Exception;
    }

    /**
     * Starts the server once; later calls return the running one.
     */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer(readCommonKey());
            AccountRoutes.register(instance);
            StoreRoutes.register(instance);
            LoginRoutes.register(instance);
            AnalyticsRoutes.register(instance);
            PlateRoutes.register(instance);
            TermsRoutes.register(instance);
            PushRoutes.register(instance);
            SecondPasswordRoutes.register(instance);
            SnsRoutes.register(instance);
            LegoRoutes.register(instance);
            TwitterRoutes.register(instance);
            instance.httpServer.start();
        }
        return instance;
    }

    private StubServer(byte[] commonKey) throws IOException {
        this.commonKey = commonKey;
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        httpServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "StubServer");
            thread.setDaemon(true);
            return thread;
        }));
        httpServer.createContext("/", this::dispatch);
    }

    public synchronized void stop() {
        httpServer.stop(0);
        instance = null;
    }

    /**
     * Forgets everything the server was sent and keeps; the routes stay.
     */
    public void reset() {
        state = new StubState();
    }

    public StubState state() {
        return state;
    }

    /**
     * Adds a plain route: the handler reads and answers the exchange itself (see readBody, send).
     */
    public void route(String path, HttpHandler handler) {
        routes.put(path, handler);
    }

    /**
     * Adds a bolt route: the body and the npparams header are decrypted with requestCrypto, the
     * reply encrypted with replyCrypto; the npsn header keys the NPSN type.
     */
    public void bolt(String path, NXToyCryptoType requestCrypto, NXToyCryptoType replyCrypto, BoltHandler handler) {
        route(path, exchange -> {
            long npsn = parseNpsn(exchange.getRequestHeaders().getFirst("npsn"));
            BoltCall call;
            try {
                JsonObject body = parseObject(crypt(readBody(exchange), requestCrypto, npsn, false));
                String npParamsHex = exchange.getRequestHeaders().getFirst("npparams");
                JsonObject npParams = npParamsHex == null ? new JsonObject()
                        : parseObject(crypt(NXByteUtil.HexStringToBytes(npParamsHex), requestCrypto, npsn, false));
                call = new BoltCall(this, exchange.getRequestHeaders(), npsn, body, npParams);
            } catch (Exception e) {
                send(exchange, 400, error(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Cannot read the request: " + e).toString());
                return;
            }
            byte[] reply;
            try {
                JsonObject answer;
                synchronized (this) {
                    answer = handler.handle(call);
                }
                reply = crypt(answer.toString().getBytes(StandardCharsets.UTF_8), replyCrypto, npsn, true);
            } catch (Exception e) {
                send(exchange, 500, error(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR, e.toString()).toString());
                return;
            }
            send(exchange, 200, reply);
        });
    }

    /**
     * A successful bolt reply carrying result.
     */
    public static JsonObject ok(JsonObject result) {
        JsonObject reply = error(NXToyErrorCode.SUCCESS, "");
        reply.add("result", result);
        return reply;
    }

    /**
     * A bolt reply (or a 4xx body) that reports one of the SDK's error codes.
     */
    public static JsonObject error(NXToyErrorCode code, String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", code.getCode());
        reply.addProperty("errorText", text);
        reply.addProperty("errorDetail", text);
        return reply;
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Encrypts or decrypts as the SDK's NXCrypto does for the given type.
     */
    public byte[] crypt(byte[] data, NXToyCryptoType type, long npsn, boolean encrypt) throws Exception {
        if (type == NXToyCryptoType.NONE || data.length == 0) {
            return data;
        }
        byte[] key = type == NXToyCryptoType.COMMON ? commonKey : NXCrypto.getNpsnKey(npsn);
        return encrypt ? NXCrypto.encryptWithAES128(key, data) : NXCrypto.decryptWithAES128(key, data);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        HttpHandler handler = routes.get(path);
        // A route ending in "/" also answers the paths below it (the page server's /term/<id>).
        for (int slash = path.lastIndexOf('/'); handler == null && slash >= 0; slash = path.lastIndexOf('/', slash - 1)) {
            handler = routes.get(path.substring(0, slash + 1));
        }
        if (handler == null) {
            send(exchange, 404, error(NXToyErrorCode.UNKNOWN_ERROR, "No route " + exchange.getRequestURI().getPath()).toString());
            return;
        }
        handler.handle(exchange);
    }

    private static JsonObject parseObject(byte[] json) {
        return json.length == 0 ? new JsonObject() : JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static long parseNpsn(String npsn) {
        try {
            return npsn == null ? 0 : Long.parseLong(npsn);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The build's common key: the manifest's com.callalin.platform.CommonKey meta-data, read from
     * the manifest file (system property stubserver.manifest, by default the project's own).
     */
    private static byte[] readCommonKey() throws IOException {
        String manifest = new String(Files.readAllBytes(Paths.get(System.getProperty("stubserver.manifest", "src/main/AndroidManifest.xml"))), StandardCharsets.UTF_8);
        Matcher matcher = Pattern.compile("android:name=\"com\\.callalin\\.platform\\.CommonKey\"\\s+android:value=\"([0-9A-Fa-f]{32})\"").matcher(manifest);
        if (!matcher.find()) {
            throw new IOException("No com.callalin.platform.CommonKey meta-data in the manifest");
        }
        return NXByteUtil.HexStringToBytes(matcher.group(1));
    }

    /**
     * One decrypted bolt request.
     */
    public static class BoltCall {
        public final Headers headers;
        public final long npsn;
        public final JsonObject body;
        public final JsonObject npParams;
        public final StubState state;

        BoltCall(StubServer server, Headers headers, long npsn, JsonObject body, JsonObject npParams) {
            this.headers = headers;
            this.npsn = npsn;
            this.body = body;
            this.npParams = npParams;
            this.state = server.state;
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        public String param(String name) {
            return npParams.has(name) && !npParams.get(name).isJsonNull() ? npParams.get(name).getAsString() : null;
        }

        /**
         * The signed-in user whose npsn and npToken came with the request, or null.
         */
        public StubState.User user() {
            StubState.User user = state.users.get(npsn);
            return user != null && user.npToken != null && user.npToken.equals(param("npToken")) ? user : null;
        }

        /**
         * The error to answer when the request's npToken is unknown (5001) or has expired (5002);
         * null when it is good.
         */
        public JsonObject checkToken() {
            StubState.User user = user();
            if (user == null) {
                return error(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Unknown npsn or npToken.");
            }
            return user.npTokenExpired ? error(NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED, "The npToken has expired.") : null;
        }
    }
}
