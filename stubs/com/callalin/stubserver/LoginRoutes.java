// The stand-in server's login endpoints: e-mail sign-up, check and password reset, the e-mail
// user (/auth/me.nx), npsn look-ups, recovery, the migration codes that move an account to
// another device, and the Nexon.net API (ticket, tokens, user id, profile), answered from the users
// that StubState keeps and from what LoginState below remembers.
package com.callalin.stubserver;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.callalin.core.requestpostman.constants.NXToyCryptoType.COMMON;
import static com.callalin.core.requestpostman.constants.NXToyCryptoType.NONE;
import static com.callalin.core.requestpostman.constants.NXToyCryptoType.NPSN;

public class LoginRoutes {

    /**
     * What the login endpoints keep besides the users: migration codes, password resets asked
     * for, and the Nexon.net tickets and tokens (each to an npsn).
     */
    public static class LoginState {
        public final Map<String, Long> migrationCodes = new HashMap<>();
        public final Set<String> passwordResets = new HashSet<>();
        public final Map<String, Long> nxNetTickets = new HashMap<>();
        public final Map<String, Long> nxNetAccessTokens = new HashMap<>();
        public final Map<String, Long> nxNetRefreshTokens = new HashMap<>();
    }

    private static final long NXNET_TOKEN_SECONDS = 3600;
    private static final String CODE_CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom random = new SecureRandom();

    public static void register(StubServer server) {
        server.bolt("/sdk/signUpNPAA.nx", COMMON, COMMON, LoginRoutes::signUpNPAA);
        server.bolt("/sdk/isRegisteredNPAA.nx", COMMON, COMMON, LoginRoutes::isRegisteredNPAA);
        server.bolt("/sdk/requestResetPasswordNPAA.nx", COMMON, COMMON, LoginRoutes::requestResetPasswordNPAA);
        server.bolt("/auth/me.nx", NONE, NONE, LoginRoutes::authMe);
        server.bolt("/sdk/getNPSN.nx", COMMON, COMMON, LoginRoutes::getNPSN);
        server.bolt("/sdk/recoverUser.nx", COMMON, COMMON, LoginRoutes::recoverUser);
        server.bolt("/sdk/createMGTokenForGcid.nx", NPSN, NPSN, LoginRoutes::createMGTokenForGcid);
        server.bolt("/sdk/validateMGToken.nx", COMMON, COMMON, LoginRoutes::validateMGToken);
        server.bolt("/sdk/migrationForGcid.nx", COMMON, COMMON, LoginRoutes::migration);
        server.bolt("/sdk/migration.nx", COMMON, COMMON, LoginRoutes::migration);
        server.route("/nxnet/auth/login", exchange -> nxNet(server, exchange, LoginRoutes::nxNetLogin));
        server.route("/nxnet/auth/token", exchange -> nxNet(server, exchange, LoginRoutes::nxNetToken));
        server.route("/nxnet/auth/token/refresh", exchange -> nxNet(server, exchange, LoginRoutes::nxNetRefreshToken));
        server.route("/nxnet/auth/token/validate", exchange -> nxNet(server, exchange, LoginRoutes::nxNetValidateToken));
        server.route("/nxnet/auth/logout", exchange -> nxNet(server, exchange, LoginRoutes::nxNetLogout));
        server.route("/nxnet/users/me", exchange -> nxNet(server, exchange, LoginRoutes::nxNetUser));
        server.route("/nxnet/users/me/profile", exchange -> nxNet(server, exchange, LoginRoutes::nxNetUser));
    }

    /**
     * A new e-mail member, signed in at once; an address already taken is refused.
     */
    static JsonObject signUpNPAA(StubServer.BoltCall call) {
        String userId = string(call.body, "userID");
        String password = string(call.body, "passwd");
        if (!NXStringUtil.isValidEmail(userId) || NXStringUtil.isNull(password)) {
            return StubServer.error(NXToyErrorCode.INVALID_ARGS, "An e-mail address and a password are needed.");
        }
        if (call.state.findUser(NXToyLoginType.LoginTypeEmail.getValue(), userId) != null) {
            return StubServer.error(NXToyErrorCode.ALREADY_USING_EMAIL, "The e-mail address is taken.");
        }
        StubState.User user = call.state.addUser(NXToyLoginType.LoginTypeEmail.getValue(), userId, password);
        return loginResult(call, user, 1);
    }

    static JsonObject isRegisteredNPAA(StubServer.BoltCall call) {
        JsonObject result = new JsonObject();
        result.addProperty("isRegistered", call.state.findUser(NXToyLoginType.LoginTypeEmail.getValue(), string(call.body, "userID")) != null ? 1 : 0);
        return StubServer.ok(result);
    }

    static JsonObject requestResetPasswordNPAA(StubServer.BoltCall call) {
        String userId = string(call.body, "userID");
        if (call.state.findUser(NXToyLoginType.LoginTypeEmail.getValue(), userId) == null) {
            return StubServer.error(NXToyErrorCode.NPSN_NOT_FOUND, "No such member.");
        }
        call.state.area(LoginState.class).passwordResets.add(userId);
        return StubServer.ok(new JsonObject());
    }

    /**
     * The e-mail member whose npToken comes as "Authorization: Bearer"; the reply is not wrapped
     * in result.
     */
    static JsonObject authMe(StubServer.BoltCall call) {
        String authorization = call.header("Authorization");
        String npToken = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
        for (StubState.User user : call.state.users.values()) {
            if (npToken.equals(user.npToken) && !user.npTokenExpired) {
                JsonObject reply = StubServer.error(NXToyErrorCode.SUCCESS, "");
                reply.addProperty("npsn", String.valueOf(user.npsn));
                reply.addProperty("email", user.userId);
                reply.addProperty("verified", 1);
                reply.addProperty("auth_type", "email");
                JsonObject extend = new JsonObject();
                extend.addProperty("id", user.userId);
                reply.add("extend", extend);
                return reply;
            }
        }
        return StubServer.error(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Unknown npToken.");
    }

    static JsonObject getNPSN(StubServer.BoltCall call) throws Exception {
        Object member = member(call);
        if (member instanceof JsonObject) {
            return (JsonObject) member;
        }
        JsonObject result = new JsonObject();
        result.addProperty("npsn", ((StubState.User) member).npsn);
        return StubServer.ok(result);
    }

    static JsonObject recoverUser(StubServer.BoltCall call) throws Exception {
        Object member = member(call);
        if (member instanceof JsonObject) {
            JsonObject error = (JsonObject) member;
            return error.get("errorCode").getAsInt() == NXToyErrorCode.NPSN_NOT_FOUND.getCode() ? error
                    : StubServer.error(NXToyErrorCode.RECOVERY_USER_WRONG_ID_PW_ERROR, "Wrong id or password.");
        }
        ((StubState.User) member).withdrawing = false;
        return loginResult(call, (StubState.User) member, 0);
    }

    /**
     * A new migration code for the signed-in account; it replaces the account's older one.
     */
    static JsonObject createMGTokenForGcid(StubServer.BoltCall call) {
        JsonObject tokenError = call.checkToken();
        if (tokenError != null) {
            return tokenError;
        }
        LoginState loginState = call.state.area(LoginState.class);
        loginState.migrationCodes.values().remove(call.npsn);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            code.append(CODE_CHARACTERS.charAt(random.nextInt(CODE_CHARACTERS.length())));
        }
        loginState.migrationCodes.put(code.toString(), call.npsn);
        JsonObject result = new JsonObject();
        result.addProperty("mgToken", code.toString());
        return StubServer.ok(result);
    }

    static JsonObject validateMGToken(StubServer.BoltCall call) {
        if (!call.state.area(LoginState.class).migrationCodes.containsKey(string(call.body, "mgToken"))) {
            return StubServer.error(NXToyErrorCode.RESTORE_CODE_INVALID, "Unknown migration code.");
        }
        return StubServer.ok(new JsonObject());
    }

    /**
     * Moves the code's account here: the code is used up and the account gets a new npToken (and
     * the gcId, when one is sent, signs in to it).
     */
    static JsonObject migration(StubServer.BoltCall call) {
        LoginState loginState = call.state.area(LoginState.class);
        Long npsn = loginState.migrationCodes.remove(string(call.body, "mgToken"));
        StubState.User user = npsn == null ? null : call.state.users.get(npsn);
        if (user == null) {
            return StubServer.error(NXToyErrorCode.RESTORE_CODE_INVALID, "Unknown migration code.");
        }
        if (NXStringUtil.isNotNull(string(call.body, "gcId"))) {
            call.state.area(SnsRoutes.Links.class).npsnByGcid.put(string(call.body, "gcId"), user.npsn);
        }
        JsonObject result = new JsonObject();
        result.addProperty("npsn", user.npsn);
        result.addProperty("npToken", call.state.issueNpToken(user));
        return StubServer.ok(result);
    }

    /**
     * The member with the body's userID, passwd and memType (an nxcom e-mail id sends the password
     * HMAC'd as sign-in does; a provider member is found by its id alone), or the error to answer.
     */
    private static Object member(StubServer.BoltCall call) throws Exception {
        int memType = call.body.get("memType").getAsInt();
        String userId = string(call.body, "userID");
        StubState.User user = call.state.findUser(memType, userId);
        if (user == null) {
            return StubServer.error(NXToyErrorCode.NPSN_NOT_FOUND, "No such member.");
        }
        String password = user.password;
        if (memType == NXToyLoginType.LoginTypeNXCom.getValue() && NXStringUtil.isValidEmail(userId)) {
            password = NXCrypto.encodeHmacSha256ToHexString("NexonUser", password);
        }
        if (!AccountRoutes.isProviderMember(memType) && (password == null || !password.equals(string(call.body, "passwd")))) {
            return StubServer.error(memType == NXToyLoginType.LoginTypeEmail.getValue() ? NXToyErrorCode.EMAIL_LOGIN_PASSWORD_INVALID : NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Wrong password.");
        }
        return user;
    }

    private static JsonObject loginResult(StubServer.BoltCall call, StubState.User user, int isNewUser) {
        JsonObject result = new JsonObject();
        result.addProperty("npSN", user.npsn);
        result.addProperty("npToken", call.state.issueNpToken(user));
        result.addProperty("umKey", user.umKey);
        result.add("termsAgree", AccountRoutes.termsAgree(call, user));
        result.addProperty("loginResultType", 0);
        result.addProperty("isNewUser", isNewUser);
        return StubServer.ok(result);
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    // Nexon.net API: form parameters (or a GET query) in, plain JSON out; a refusal is a 4xx with
    // {"error":{"code":n,"message":...}}. Its members are StubState users of the NXNet login type.

    interface NXNetHandler {
        /**
         * The JSON to answer with status 200, or an NXNetError.
         */
        JsonObject handle(StubState state, Map<String, String> form, String bearer) throws NXNetError;
    }

    static class NXNetError extends Exception {
        final int status;
        final int code;

        NXNetError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static void nxNet(StubServer server, HttpExchange exchange, NXNetHandler handler) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(StubServer.readBody(exchange), StandardCharsets.UTF_8);
        Map<String, String> form = parseForm(query == null ? body : query + "&" + body);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String bearer = authorization == null ? null : authorization.replaceFirst("^[Bb]earer ", "");
        try {
            JsonObject answer;
            synchronized (server) {
                answer = handler.handle(server.state(), form, bearer);
            }
            if (answer.has("redirect")) {
                exchange.getResponseHeaders().set("Location", answer.get("redirect").getAsString());
                StubServer.send(exchange, 302, new byte[0]);
            } else {
                StubServer.send(exchange, 200, answer.toString());
            }
        } catch (NXNetError e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            JsonObject reply = new JsonObject();
            reply.add("error", error);
            StubServer.send(exchange, e.status, reply.toString());
        }
    }

    /**
     * The login page's form: a member's user_id and password give a ticket, sent to redirect_uri.
     */
    static JsonObject nxNetLogin(StubState state, Map<String, String> form, String bearer) throws NXNetError {
        StubState.User user = state.findUser(NXToyLoginType.LoginTypeNXNet.getValue(), form.get("user_id"));
        if (user == null || user.password == null || !user.password.equals(form.get("password"))) {
            throw new NXNetError(401, 0, "Authentication failed.");
        }
        String ticket = UUID.randomUUID().toString();
        state.area(LoginState.class).nxNetTickets.put(ticket, user.npsn);
        JsonObject answer = new JsonObject();
        answer.addProperty("redirect", form.get("redirect_uri") + "?ticket=" + ticket);
        return answer;
    }

    static JsonObject nxNetToken(StubState state, Map<String, String> form, String bearer) throws NXNetError {
        requireProduct(form);
        Long npsn = state.area(LoginState.class).nxNetTickets.remove(form.get("ticket"));
        if (npsn == null) {
            throw new NXNetError(400, 55, "Invalid ticket.");
        }
        return issueNXNetTokens(state, npsn);
    }

    static JsonObject nxNetRefreshToken(StubState state, Map<String, String> form, String bearer) throws NXNetError {
        requireProduct(form);
        LoginState loginState = state.area(LoginState.class);
        Long npsn = loginState.nxNetRefreshTokens.remove(form.get("refresh_token"));
        if (npsn == null) {
            throw new NXNetError(401, 52, "Invalid refresh token.");
        }
        loginState.nxNetAccessTokens.values().remove(npsn);
        return issueNXNetTokens(state, npsn);
    }

    static JsonObject nxNetValidateToken(StubState state, Map<String, String> form, String bearer) throws NXNetError {
        nxNetUser(state, bearer);
        return new JsonObject();
    }

    static JsonObject nxNetLogout(StubState state, Map<String, String> form, String bearer) throws NXNetError {
        LoginState loginState = state.area(LoginState.class);
        Long npsn = loginState.nxNetAccessTokens.remove(form.get("token"));
        if (npsn == null) {
            throw new NXNetError(401, 1550, "Invalid access token.");
        }
        loginState.nxNetRefreshTokens.values().remove(npsn);
        return new JsonObject();
    }

    static JsonObject nxNetUser(StubState state, Map<String, String> form, String bearer) throws NXNetError {
        StubState.User user = nxNetUser(state, bearer);
        JsonObject answer = new JsonObject();
        answer.addProperty("user_id", user.userId);
        answer.addProperty("user_no", String.valueOf(user.npsn));
        answer.addProperty("profile_name", user.userId);
        return answer;
    }

    private static StubState.User nxNetUser(StubState state, String bearer) throws NXNetError {
        Long npsn = bearer == null ? null : state.area(LoginState.class).nxNetAccessTokens.get(bearer);
        if (npsn == null) {
            throw new NXNetError(401, 1550, "Invalid access token.");
        }
        return state.users.get(npsn);
    }

    private static void requireProduct(Map<String, String> form) throws NXNetError {
        if (NXStringUtil.isNull(form.get("product_id")) || NXStringUtil.isNull(form.get("secret_key"))) {
            throw new NXNetError(400, 22, "Invalid product id or secret key.");
        }
    }

    private static JsonObject issueNXNetTokens(StubState state, long npsn) {
        LoginState loginState = state.area(LoginState.class);
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        loginState.nxNetAccessTokens.put(accessToken, npsn);
        loginState.nxNetRefreshTokens.put(refreshToken, npsn);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", accessToken);
        answer.addProperty("refresh_token", refreshToken);
        answer.addProperty("expires_in", System.currentTimeMillis() / 1000 + NXNET_TOKEN_SECONDS);
        return answer;
    }

    static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }
}
