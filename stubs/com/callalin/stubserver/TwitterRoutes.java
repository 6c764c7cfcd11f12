// The stand-in server's Twitter (the sign-in and API servers twitter4j calls, which NPTwitter points
// at /twitter/ on the LocalServer host): OAuth 1.0a request token, the authorization page where the
// user signs in and allows or refuses the app, access token, and the REST calls
// account/verify_credentials and friends/list; answered from the Twitter accounts and the tokens it
// keeps (TwitterRoutes.Accounts). Signatures are not checked; the tokens are.
package com.callalin.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TwitterRoutes {
    private static final int FRIENDS_PAGE_SIZE = 20;

    public static class Account {
        public long id;
        public String screenName;
        public String name;
        public String password;
        public final List<Account> friends = new ArrayList<>();
    }

    /**
     * An OAuth token and its secret: a request token until the user allows the app (then it has a
     * verifier and the account), or an access token of the account.
     */
    static class Token {
        String secret = UUID.randomUUID().toString().replace("-", "");
        String callback;
        String verifier;
        Account account;
    }

    /**
     * The Twitter accounts by screen name and the request and access tokens given out.
     */
    public static class Accounts {
        public final Map<String, Account> byScreenName = new HashMap<>();
        final Map<String, Token> requestTokens = new HashMap<>();
        final Map<String, Token> accessTokens = new HashMap<>();

        public Account addAccount(long id, String screenName, String name, String password) {
            Account account = new Account();
            account.id = id;
            account.screenName = screenName;
            account.name = name;
            account.password = password;
            byScreenName.put(screenName, account);
            return account;
        }
    }

    public static void register(StubServer server) {
        server.route("/twitter/oauth/request_token", exchange -> requestToken(server, exchange));
        server.route("/twitter/oauth/authorize", exchange -> authorize(server, exchange));
        server.route("/twitter/oauth/access_token", exchange -> accessToken(server, exchange));
        server.route("/twitter/1.1/account/verify_credentials.json", exchange -> verifyCredentials(server, exchange));
        server.route("/twitter/1.1/friends/list.json", exchange -> friendsList(server, exchange));
    }

    private static void requestToken(StubServer server, HttpExchange exchange) throws IOException {
        Map<String, String> oauth = oauthParameters(exchange);
        if (oauth.get("oauth_consumer_key") == null || oauth.get("oauth_callback") == null) {
            sendError(exchange, 401, 32, "Could not authenticate you.");
            return;
        }
        Token requestToken = new Token();
        requestToken.callback = oauth.get("oauth_callback");
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (server) {
            server.state().area(Accounts.class).requestTokens.put(token, requestToken);
        }
        sendForm(exchange, "oauth_token=" + token + "&oauth_token_secret=" + requestToken.secret + "&oauth_callback_confirmed=true");
    }

    /**
     * GET shows the page for the request token in oauth_token; POST signs in with its screen name
     * and password and allows the app (a redirect to the callback with the verifier), or refuses
     * it with cancel (a redirect to the callback with denied).
     */
    private static void authorize(StubServer server, HttpExchange exchange) throws IOException {
        Map<String, String> form = "POST".equals(exchange.getRequestMethod())
                ? LoginRoutes.parseForm(new String(StubServer.readBody(exchange), StandardCharsets.UTF_8))
                : LoginRoutes.parseForm(String.valueOf(exchange.getRequestURI().getRawQuery()));
        String token = form.get("oauth_token");
        String error = "";
        synchronized (server) {
            Accounts accounts = server.state().area(Accounts.class);
            Token requestToken = accounts.requestTokens.get(token);
            if (requestToken == null || requestToken.verifier != null) {
                sendPage(exchange, 400, "<p>This page is no longer valid.</p>");
                return;
            }
            if (form.containsKey("cancel")) {
                accounts.requestTokens.remove(token);
                redirect(exchange, requestToken.callback, "denied=" + token);
                return;
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                Account account = accounts.byScreenName.get(form.get("session[username_or_email]"));
                if (account != null && account.password.equals(form.get("session[password]"))) {
                    requestToken.account = account;
                    requestToken.verifier = UUID.randomUUID().toString().replace("-", "");
                    redirect(exchange, requestToken.callback, "oauth_token=" + token + "&oauth_verifier=" + requestToken.verifier);
                    return;
                }
                error = "<p>Wrong username or password.</p>";
            }
        }
        sendPage(exchange, 200, error + "<form method=\"post\" action=\"/twitter/oauth/authorize\">"
                + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\">"
                + "<input name=\"session[username_or_email]\"><input name=\"session[password]\" type=\"password\">"
                + "<button name=\"allow\">Authorize app</button><button name=\"cancel\">Cancel</button></form>");
    }

    /**
     * Trades an allowed request token and its verifier for an access token of the account; a
     * request token serves once.
     */
    private static void accessToken(StubServer server, HttpExchange exchange) throws IOException {
        Map<String, String> oauth = oauthParameters(exchange);
        Token accessToken = new Token();
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (server) {
            Accounts accounts = server.state().area(Accounts.class);
            Token requestToken = accounts.requestTokens.get(oauth.get("oauth_token"));
            if (requestToken == null || requestToken.verifier == null || !requestToken.verifier.equals(oauth.get("oauth_verifier"))) {
                sendError(exchange, 401, 89, "Invalid request token or verifier.");
                return;
            }
            accounts.requestTokens.remove(oauth.get("oauth_token"));
            accessToken.account = requestToken.account;
            accounts.accessTokens.put(token, accessToken);
        }
        sendForm(exchange, "oauth_token=" + token + "&oauth_token_secret=" + accessToken.secret
                + "&user_id=" + accessToken.account.id + "&screen_name=" + accessToken.account.screenName);
    }

    private static void verifyCredentials(StubServer server, HttpExchange exchange) throws IOException {
        Account account = signedIn(server, exchange);
        if (account != null) {
            StubServer.send(exchange, 200, user(account).toString());
        }
    }

    /**
     * The accounts that user_id follows, FRIENDS_PAGE_SIZE at a time; the cursor is the index of
     * the page's first friend (-1 for the first page), next_cursor 0 after the last page.
     */
    private static void friendsList(StubServer server, HttpExchange exchange) throws IOException {
        Account account = signedIn(server, exchange);
        if (account == null) {
            return;
        }
        Map<String, String> query = LoginRoutes.parseForm(String.valueOf(exchange.getRequestURI().getRawQuery()));
        // Only the signed-in account's own user_id is served here, and screen_name is not read;
        // Twitter's friends/list also lists the friends of other users, named by user_id or
        // screen_name.
        if (!String.valueOf(account.id).equals(query.get("user_id"))) {
            sendError(exchange, 401, 220, "Your credentials do not allow access to this resource.");
            return;
        }
        // The cursor is taken as a list index, and the count parameter is ignored, so a page is
        // always FRIENDS_PAGE_SIZE; Twitter's cursors are opaque values, and its count can ask for
        // larger pages. For example, with 45 friends, cursor -1 gives 0 to 19 and next_cursor 20,
        // cursor 20 gives 20 to 39 and next_cursor 40, and cursor 40 gives 40 to 44 and
        // next_cursor 0.
        int start = (int) Math.max(0, Long.parseLong(query.getOrDefault("cursor", "-1")));
        int end = Math.min(account.friends.size(), start + FRIENDS_PAGE_SIZE);
        JsonArray users = new JsonArray();
        for (Account friend : account.friends.subList(Math.min(start, end), end)) {
            users.add(user(friend));
        }
        JsonObject page = new JsonObject();
        page.add("users", users);
        page.addProperty("next_cursor", end < account.friends.size() ? end : 0);
        page.addProperty("previous_cursor", start > 0 ? Math.max(0, start - FRIENDS_PAGE_SIZE) : 0);
        StubServer.send(exchange, 200, page.toString());
    }

    /**
     * The account of the request's access token; answers 401 and gives null for an unknown one.
     */
    private static Account signedIn(StubServer server, HttpExchange exchange) throws IOException {
        Token accessToken;
        synchronized (server) {
            accessToken = server.state().area(Accounts.class).accessTokens.get(oauthParameters(exchange).get("oauth_token"));
        }
        if (accessToken == null) {
            sendError(exchange, 401, 89, "Invalid or expired token.");
            return null;
        }
        return accessToken.account;
    }

    /**
     * Only id, id_str, screen_name and name are given, where a Twitter user object carries many
     * more fields.
     */
    private static JsonObject user(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("id_str", String.valueOf(account.id));
        user.addProperty("screen_name", account.screenName);
        user.addProperty("name", account.name);
        return user;
    }

    /**
     * The oauth_* parameters of the Authorization header ("OAuth name="value", ...") and of the
     * form body, where twitter4j sends oauth_callback and oauth_verifier.
     */
    private static Map<String, String> oauthParameters(HttpExchange exchange) throws IOException {
        Map<String, String> parameters = "POST".equals(exchange.getRequestMethod())
                ? LoginRoutes.parseForm(new String(StubServer.readBody(exchange), StandardCharsets.UTF_8)) : new HashMap<>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("OAuth ")) {
            for (String pair : header.substring("OAuth ".length()).split(",")) {
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue.length == 2) {
                    parameters.put(nameValue[0], URLDecoder.decode(nameValue[1].replace("\"", ""), "UTF-8"));
                }
            }
        }
        return parameters;
    }

    private static void redirect(HttpExchange exchange, String callback, String parameters) throws IOException {
        exchange.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?") + parameters);
        StubServer.send(exchange, 302, new byte[0]);
    }

    private static void sendForm(HttpExchange exchange, String form) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/x-www-form-urlencoded");
        StubServer.send(exchange, 200, form.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendPage(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        StubServer.send(exchange, status, ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A Twitter API error body, {"errors":[{"code":..,"message":..}]}.
     */
    private static void sendError(HttpExchange exchange, int status, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        StubServer.send(exchange, status, body.toString());
    }
}
