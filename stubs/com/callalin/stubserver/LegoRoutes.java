// The stand-in server's ID service (the LEGO ID endpoints the ID library and NPLegoId call, found
// through the manifest's LEGO_ENVIRONMENT): the endpoint JSON, the login and register pages and
// their forms, the current user of a session, logout and the partner token; answered from the ID
// accounts and the sessions it keeps (LegoRoutes.Accounts). A session is the value of its identity
// cookie.
package com.callalin.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LegoRoutes {
    public static final String SESSION_COOKIE = "SessionIdentity";
    public static final String VERSION_COOKIE = "SessionVersion";
    public static final String LID1_COOKIE = "LID1";

    public static class Account {
        public String userName;
        public String password;
        public String publicUserId;
        public String email;
        public String gender;
        public int age;
    }

    /**
     * The ID accounts by user name and the signed-in account of each session.
     */
    public static class Accounts {
        public final Map<String, Account> byUserName = new HashMap<>();
        public final Map<String, Account> bySession = new HashMap<>();

        public Account addAccount(String userName, String password, String email) {
            Account account = new Account();
            account.userName = userName;
            account.password = password;
            account.email = email;
            account.gender = "other";
            account.publicUserId = UUID.randomUUID().toString();
            byUserName.put(userName, account);
            return account;
        }
    }

    public static void register(StubServer server) {
        server.route("/lego/endpoints.json", exchange -> StubServer.send(exchange, 200, endpoints().toString()));
        server.route("/lego/login", exchange -> login(server, exchange));
        server.route("/lego/register", exchange -> login(server, exchange));
        server.route("/lego/logout", exchange -> {
            server.state().area(Accounts.class).bySession.remove(cookie(exchange, SESSION_COOKIE));
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
            StubServer.send(exchange, 200, "{}");
        });
        server.route("/lego/currentuser/", exchange -> currentUser(server, exchange));
        server.route("/account/v1/partnertoken/", exchange -> partnerToken(server, exchange));
    }

    private static JsonObject endpoints() {
        JsonObject cookies = new JsonObject();
        cookies.addProperty("LID1CookieName", LID1_COOKIE);
        cookies.addProperty("SessionIdentityCookieName", SESSION_COOKIE);
        cookies.addProperty("SessionVersionCookieName", VERSION_COOKIE);
        JsonObject resources = new JsonObject();
        resources.addProperty("MobileLoginUrl", StubServer.URL + "/lego/login");
        resources.addProperty("MobileRegistrationUrl", StubServer.URL + "/lego/register");
        resources.addProperty("LogoutUrl", StubServer.URL + "/lego/logout");
        resources.addProperty("CurrentUserEndpoint", StubServer.URL + "/lego/currentuser");
        resources.addProperty("AccountAPIBaseUrl", StubServer.URL + "/account/v1/");
        JsonObject endpoints = new JsonObject();
        endpoints.add("Cookies", cookies);
        endpoints.add("Resources", resources);
        endpoints.add("Texts", new JsonObject());
        return endpoints;
    }

    /**
     * GET shows the sign-in (or register) form; POST signs in with its userName and password and
     * sets the session cookies, or shows the form again. Registering first makes the account with
     * its email, or refuses a user name that is taken.
     */
    private static void login(StubServer server, HttpExchange exchange) throws IOException {
        boolean register = exchange.getRequestURI().getPath().equals("/lego/register");
        String error = "";
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(StubServer.readBody(exchange), StandardCharsets.UTF_8).split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2) {
                    form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
                }
            }
            Accounts accounts = server.state().area(Accounts.class);
            synchronized (server) {
                boolean taken = register && accounts.byUserName.containsKey(form.get("userName"));
                if (register && form.containsKey("userName") && !taken) {
                    accounts.addAccount(form.get("userName"), form.getOrDefault("password", ""), form.getOrDefault("email", ""));
                }
                Account account = accounts.byUserName.get(form.get("userName"));
                if (!taken && account != null && account.password.equals(form.get("password"))) {
                    String session = UUID.randomUUID().toString();
                    accounts.bySession.put(session, account);
                    exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
                    exchange.getResponseHeaders().add("Set-Cookie", VERSION_COOKIE + "=1; Path=/");
                    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    StubServer.send(exchange, 200, ("<html><body>" + (register ? "Registered. " : "") + "Signed in.</body></html>").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                error = taken ? "<p>That user name is taken.</p>" : "<p>Wrong user name or password.</p>";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        StubServer.send(exchange, 200, ("<html><body>" + error + "<form method=\"post\" action=\"/lego/" + (register ? "register" : "login") + "\">"
                + "<input name=\"userName\"><input name=\"password\" type=\"password\">"
                + (register ? "<input name=\"email\"><button>Register</button>" : "<button>Sign in</button>")
                + "</form></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * /lego/currentuser/{session}/{version}: the session's account, or not authenticated.
     */
    private static void currentUser(StubServer server, HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Account account = parts.length > 3 ? server.state().area(Accounts.class).bySession.get(parts[3]) : null;
        JsonObject data = new JsonObject();
        data.addProperty("Authenticated", account != null);
        if (account != null) {
            data.addProperty("PublicUserId", account.publicUserId);
            data.addProperty("Email", account.email);
            data.addProperty("Gender", account.gender);
            data.addProperty("Avatar", "");
            data.addProperty("UserName", account.userName);
            data.addProperty("Age", account.age);
            data.addProperty("DateOfBirth", "/Date(0)/");
        }
        JsonObject reply = new JsonObject();
        reply.add("Data", data);
        StubServer.send(exchange, 200, reply.toString());
    }

    /**
     * A partner token for the account signed in with the request's session cookie.
     */
    private static void partnerToken(StubServer server, HttpExchange exchange) throws IOException {
        Account account = server.state().area(Accounts.class).bySession.get(cookie(exchange, SESSION_COOKIE));
        if (account == null) {
            StubServer.send(exchange, 401, "{\"Message\":\"Not signed in.\"}");
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Token", UUID.randomUUID().toString());
        StubServer.send(exchange, 200, reply.toString());
    }

    private static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String pair : header.split(";")) {
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals(name)) {
                    return nameValue[1];
                }
            }
        }
        return null;
    }
}
