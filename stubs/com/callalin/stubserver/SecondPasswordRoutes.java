// The stand-in server's second password endpoints (/sdk/*2ndPassword*.nx): each signed-in user's
// second password, email and state (NXPSecondPasswordState codes), answered from what it keeps. A
// wrong password counts toward the lock (five failures lock it). The emails the real server sends
// are kept as links, each printed as it is sent; opening one (GET /mail/2ndPassword?key=...) does
// what the email's link does: it confirms a registration, or lets a reset or locked password be set
// anew.
package com.callalin.stubserver;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXStringUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;

import static com.callalin.core.requestpostman.constants.NXToyCryptoType.NPSN;

public class SecondPasswordRoutes {

    static final int LOCK_COUNT = 5;

    public static class Account {
        public NXPSecondPasswordState status = NXPSecondPasswordState.Unregistered;
        public String email;
        public String password;
        public int failures;
    }

    /**
     * The area's state: one account per npsn, the service's flags and the links of the emails sent.
     */
    public static class Accounts {
        public final Map<Long, Account> accounts = new HashMap<>();
        public boolean required;
        public boolean released = true;
        public final List<String> mailLinks = new ArrayList<>();
        final Map<String, Long> mailKeys = new HashMap<>();

        public Account of(long npsn) {
            Account account = accounts.get(npsn);
            if (account == null) {
                account = new Account();
                accounts.put(npsn, account);
            }
            return account;
        }

        void sendMail(long npsn) {
            String key = UUID.randomUUID().toString();
            mailKeys.put(key, npsn);
            String link = StubServer.URL + "/mail/2ndPassword?key=" + key;
            mailLinks.add(link);
            System.out.println("  stand-in server: mail sent with link " + link);
        }
    }

    private interface AccountHandler {
        JsonObject handle(StubServer.BoltCall call, Accounts area, Account account);
    }

    public static void register(StubServer server) {
        bolt(server, "/sdk/get2ndPasswordInfo.nx", SecondPasswordRoutes::info);
        bolt(server, "/sdk/register2ndPassword.nx", SecondPasswordRoutes::register);
        bolt(server, "/sdk/send2ndPasswordRegisteredEmail.nx", SecondPasswordRoutes::sendRegisteredEmail);
        bolt(server, "/sdk/reset2ndPassword.nx", SecondPasswordRoutes::reset);
        bolt(server, "/sdk/set2ndPassword.nx", SecondPasswordRoutes::set);
        bolt(server, "/sdk/verify2ndPassword.nx", SecondPasswordRoutes::verify);
        bolt(server, "/sdk/unregister2ndPassword.nx", SecondPasswordRoutes::unregister);
        server.route("/mail/2ndPassword", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String answer;
            synchronized (server) {
                Accounts area = server.state().area(Accounts.class);
                Long npsn = query == null ? null : area.mailKeys.remove(query.replace("key=", ""));
                answer = npsn == null ? null : openMail(area.of(npsn));
            }
            StubServer.send(exchange, answer == null ? 404 : 200, answer == null ? "Unknown link" : answer);
        });
    }

    private static void bolt(StubServer server, String path, AccountHandler handler) {
        server.bolt(path, NPSN, NPSN, call -> {
            JsonObject tokenError = call.checkToken();
            if (tokenError != null) {
                return tokenError;
            }
            Accounts area = call.state.area(Accounts.class);
            return handler.handle(call, area, area.of(call.npsn));
        });
    }

    private static String openMail(Account account) {
        if (account.status == NXPSecondPasswordState.Processing) {
            account.status = NXPSecondPasswordState.Registered;
        } else if (account.status != NXPSecondPasswordState.Unregistered) {
            account.status = NXPSecondPasswordState.Reset;
        }
        return account.status.name();
    }

    static JsonObject info(StubServer.BoltCall call, Accounts area, Account account) {
        JsonObject result = status(account);
        result.addProperty("isRequired", area.required ? 1 : 0);
        result.addProperty("isReleased", area.released ? 1 : 0);
        result.addProperty("email", account.email == null ? "" : account.email);
        return StubServer.ok(result);
    }

    static JsonObject register(StubServer.BoltCall call, Accounts area, Account account) {
        if (account.status != NXPSecondPasswordState.Unregistered) {
            return answer(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_CAN_NOT_REGISTER, "A second password is already set.", account);
        }
        String email = text(call, "email");
        if (!NXStringUtil.isValidEmail(email)) {
            return answer(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVLIAD_EMAIL, "Invalid email.", account);
        }
        if (!isSixDigits(text(call, "password"))) {
            return answer(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD, "The password must be six digits.", account);
        }
        account.email = email;
        account.password = text(call, "password");
        account.failures = 0;
        account.status = NXPSecondPasswordState.Processing;
        area.sendMail(call.npsn);
        return StubServer.ok(status(account));
    }

    static JsonObject sendRegisteredEmail(StubServer.BoltCall call, Accounts area, Account account) {
        if (account.status != NXPSecondPasswordState.Processing) {
            return answer(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INFO_NOT_FOUND, "No registration is waiting.", account);
        }
        area.sendMail(call.npsn);
        return StubServer.ok(status(account));
    }

    static JsonObject reset(StubServer.BoltCall call, Accounts area, Account account) {
        if (account.password == null || account.status == NXPSecondPasswordState.Processing) {
            return answer(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_PASSWORD_NOT_FOUDN, "No second password is set.", account);
        }
        area.sendMail(call.npsn);
        return StubServer.ok(status(account));
    }

    static JsonObject set(StubServer.BoltCall call, Accounts area, Account account) {
        if (account.status != NXPSecondPasswordState.Reset) {
            return answer(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_TOKEN_EXPIRED, "The reset link was not opened.", account);
        }
        if (!isSixDigits(text(call, "password"))) {
            return answer(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD, "The password must be six digits.", account);
        }
        account.password = text(call, "password");
        account.failures = 0;
        account.status = NXPSecondPasswordState.Registered;
        return StubServer.ok(status(account));
    }

    static JsonObject verify(StubServer.BoltCall call, Accounts area, Account account) {
        if (account.status == NXPSecondPasswordState.Locked) {
            return answer(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_LOCKED, "The second password is locked.", account);
        }
        if (account.status != NXPSecondPasswordState.Registered) {
            return answer(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_PASSWORD_NOT_FOUDN, "No second password is set.", account);
        }
        if (account.password.equals(text(call, "password"))) {
            account.failures = 0;
            return StubServer.ok(status(account));
        }
        account.failures++;
        if (account.failures >= LOCK_COUNT) {
            account.status = NXPSecondPasswordState.Locked;
            area.sendMail(call.npsn);
            return answer(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_LOCKED, "The second password is locked.", account);
        }
        return answer(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD, "Wrong second password.", account);
    }

    static JsonObject unregister(StubServer.BoltCall call, Accounts area, Account account) {
        if (account.status != NXPSecondPasswordState.Registered) {
            return answer(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_PASSWORD_NOT_FOUDN, "No second password is set.", account);
        }
        area.accounts.remove(call.npsn);
        return StubServer.ok(status(area.of(call.npsn)));
    }

    /**
     * An error reply that still carries the state and tries left, as the SDK reads them on failure.
     */
    private static JsonObject answer(NXToyErrorCode code, String text, Account account) {
        JsonObject reply = StubServer.error(code, text);
        reply.add("result", status(account));
        return reply;
    }

    private static JsonObject status(Account account) {
        JsonObject result = new JsonObject();
        result.addProperty("authStatus", account.status.getValue());
        result.addProperty("remainedCount", LOCK_COUNT - account.failures);
        return result;
    }

    private static String text(StubServer.BoltCall call, String name) {
        return call.body.has(name) && !call.body.get(name).isJsonNull() ? call.body.get(name).getAsString() : null;
    }

    private static boolean isSixDigits(String password) {
        return password != null && password.matches("[0-9]{6}");
    }
}
