// The stand-in server's plate, banner, game info and backup-code endpoints (/sdk/*.nx; the codes are
// LoginRoutes' migration codes), and the
// page server's plain HTML pages that the SDK's web screens load (terms, notice, FAQ, help centre,
// forum, today). Banners, the ending banner, plates, game info, notices and FAQs are what a test or
// the start registers in PlateRoutes.State.
package com.callalin.stubserver;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.callalin.core.requestpostman.constants.NXToyCryptoType.COMMON;
import static com.callalin.core.requestpostman.constants.NXToyCryptoType.NONE;
import static com.callalin.core.requestpostman.constants.NXToyCryptoType.NPSN;

public class PlateRoutes {

    /**
     * What these routes keep: banners and plates by group code, banner clicks, the ending banner
     * that enterToy answers (null for none), the game's info (its title is the service's until one
     * is set; a game not yet rated is a test version) and the page server's notices and FAQs.
     */
    public static class State {
        public final Map<Integer, JsonArray> banners = new HashMap<>();
        public final Map<Integer, Integer> bannerClicks = new HashMap<>();
        public final Map<Integer, JsonObject> plates = new HashMap<>();
        public JsonObject endBanner;
        public final JsonObject gameInfo = new JsonObject();
        public final Map<String, String> notices = new LinkedHashMap<>();
        public final Map<String, String> faqs = new LinkedHashMap<>();

        public State() {
            gameInfo.addProperty("grbRating", 99);
            gameInfo.add("grbField", new JsonArray());
            gameInfo.addProperty("company", "");
            gameInfo.addProperty("companyNo", "");
            gameInfo.addProperty("tel", "");
        }

        public JsonArray banners(int groupCode) {
            return banners.computeIfAbsent(groupCode, code -> new JsonArray());
        }
    }

    public static void register(StubServer server) {
        server.bolt("/sdk/getBannerList.nx", COMMON, COMMON, PlateRoutes::getBannerList);
        server.bolt("/sdk/incrBannerClickCount.nx", COMMON, NONE, PlateRoutes::incrBannerClickCount);
        server.bolt("/sdk/getPlate.nx", COMMON, COMMON, PlateRoutes::getPlate);
        server.bolt("/sdk/getGameInfo.nx", COMMON, COMMON, PlateRoutes::getGameInfo);
        server.bolt("/sdk/getSvcInfo.nx", COMMON, COMMON, call -> StubServer.ok(call.state.service.deepCopy()));
        server.bolt("/sdk/createMGToken.nx", NPSN, NPSN, LoginRoutes::createMGTokenForGcid);

        server.route("/auth", exchange -> auth(server, exchange));
        server.route("/term/", exchange -> page(exchange, "Terms", "<p>Terms " + lastSegment(exchange) + "</p>"));
        server.route("/notice", exchange -> page(exchange, "Notice", list(state(server).notices)));
        server.route("/faq", exchange -> page(exchange, "FAQ", list(state(server).faqs)));
        server.route("/cc", exchange -> page(exchange, "Help centre", "<form><textarea name=\"question\"></textarea></form>"));
        server.route("/forum", exchange -> page(exchange, "Forum", ""));
        server.route("/forum/", exchange -> page(exchange, "Forum " + lastSegment(exchange), ""));
        server.route("/today", exchange -> page(exchange, "Today", ""));
    }

    public static State state(StubServer server) {
        return server.state().area(State.class);
    }

    static JsonObject getBannerList(StubServer.BoltCall call) {
        JsonObject result = new JsonObject();
        result.add("bannerList", call.state.area(State.class).banners(call.body.get("groupCode").getAsInt()).deepCopy());
        return StubServer.ok(result);
    }

    static JsonObject incrBannerClickCount(StubServer.BoltCall call) {
        call.state.area(State.class).bannerClicks.merge(call.body.get("bannerSN").getAsInt(), 1, Integer::sum);
        return StubServer.ok(new JsonObject());
    }

    static JsonObject getPlate(StubServer.BoltCall call) {
        JsonObject plate = call.state.area(State.class).plates.get(call.body.get("group").getAsInt());
        if (plate == null) {
            return StubServer.error(NXToyErrorCode.INVALID_ARGS, "No plate for this group.");
        }
        return StubServer.ok(plate.deepCopy());
    }

    static JsonObject getGameInfo(StubServer.BoltCall call) {
        JsonObject gameInfo = call.state.area(State.class).gameInfo.deepCopy();
        if (!gameInfo.has("title")) {
            gameInfo.add("title", call.state.service.get("title"));
        }
        return StubServer.ok(gameInfo);
    }

    /**
     * The page server's sign-in for its member pages: a known npsn with its npToken is sent on to
     * redirect_uri, anyone else is refused.
     */
    static void auth(StubServer server, HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        StubState.User user = null;
        try {
            user = server.state().users.get(Long.parseLong(query.getOrDefault("npsn", "0")));
        } catch (NumberFormatException e) {
            // an npsn that is no number is no user
        }
        String redirect = query.getOrDefault("redirect_uri", "/");
        if (user == null || user.npToken == null || !user.npToken.equals(query.get("np_token")) || !redirect.startsWith("/")) {
            sendPage(exchange, 401, "Sign-in refused", "");
            return;
        }
        exchange.getResponseHeaders().set("Location", redirect);
        StubServer.send(exchange, 302, new byte[0]);
    }

    private static void page(HttpExchange exchange, String title, String body) throws IOException {
        sendPage(exchange, 200, title, body);
    }

    private static void sendPage(HttpExchange exchange, int status, String title, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        StubServer.send(exchange, status, html.getBytes(StandardCharsets.UTF_8));
    }

    private static String list(Map<String, String> entries) {
        StringBuilder html = new StringBuilder("<ul>");
        for (Map.Entry<String, String> entry : new ArrayList<>(entries.entrySet())) {
            html.append("<li><h2>").append(entry.getKey()).append("</h2><p>").append(entry.getValue()).append("</p></li>");
        }
        return html.append("</ul>").toString();
    }

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
