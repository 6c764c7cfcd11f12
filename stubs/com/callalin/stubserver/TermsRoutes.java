// The stand-in server's terms and policy endpoints (/sdk/*.nx of the SDK's API): the terms list and
// text (an optional term's isOptional is the user's consent: 1 agreed, 2 declined, 0 not yet answered),
// agreeing to terms (kept per user in StubState.User.termsAgreed, declined optional ones in
// termsDeclined), and the policies (phone number and e-mail collection, funds settlement by birth
// date) kept per npsn in TermsState.
package com.callalin.stubserver;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static com.callalin.core.requestpostman.constants.NXToyCryptoType.COMMON;
import static com.callalin.core.requestpostman.constants.NXToyCryptoType.NONE;
import static com.callalin.core.requestpostman.constants.NXToyCryptoType.NPSN;

public class TermsRoutes {

    static final int POLICY_NONE_TARGET_USER = 2501;
    static final int POLICY_JAPAN_SETTLEMENT_FOUND_YEARS = 2502;
    static final int POLICY_JAPAN_SETTLEMENT_FOUND_UNDER_AGE = 2503;
    static final int POLICY_JAPAN_SETTLEMENT_FOUND_OVER_AGE = 2504;
    static final int POLICY_KOREA_COLLECTION_PHONE_NUMBER = 2505;
    static final int TYPE_PHONE_NUMBER = 1;
    static final int TYPE_EMAIL = 2;
    static final int TYPE_FUNDS_SETTLEMENT = 3;
    static final int CONSIGNMENT_TERM_ID = 4;

    /**
     * The service's terms, and what each user gave to the policies.
     */
    public static class TermsState {
        public final Map<Integer, JsonObject> terms = new LinkedHashMap<>();
        public final Map<Long, String> phoneNumbers = new HashMap<>();
        public final Map<Long, String> emails = new HashMap<>();
        public final Map<Long, String> births = new HashMap<>();

        public TermsState() {
            addTerm(1, "Terms of service", -1, 0);
            addTerm(2, "Privacy policy", -1, 0);
            addTerm(3, "Ad push notifications", 0, 1, "push", "optional");
            addTerm(CONSIGNMENT_TERM_ID, "Personal information consignment", 0, 1, "optional");
        }

        public void addTerm(int termId, String title, int isOptional, int optional, String... types) {
            JsonObject term = new JsonObject();
            term.addProperty("termID", termId);
            term.addProperty("title", title);
            term.addProperty("contents", title + ".");
            term.addProperty("isOptional", isOptional);
            term.addProperty("optional", optional);
            JsonArray type = new JsonArray();
            for (String t : types) {
                type.add(t);
            }
            term.add("type", type);
            terms.put(termId, term);
        }
    }

    public static void register(StubServer server) {
        server.bolt("/sdk/getTermsList.nx", COMMON, COMMON, TermsRoutes::getTermsList);
        server.bolt("/sdk/getTerms.nx", COMMON, NONE, TermsRoutes::getTerms);
        bolt(server, "/sdk/agreeTerms.nx", (call, user, state) -> agreeTerms(call, user, state, true));
        bolt(server, "/sdk/agreeTermsWithoutUpdateToyToken.nx", (call, user, state) -> agreeTerms(call, user, state, false));
        bolt(server, "/sdk/getPolicy.nx", TermsRoutes::getPolicy);
        bolt(server, "/sdk/getPolicyList.nx", TermsRoutes::getPolicyList);
        bolt(server, "/sdk/validatePolicy.nx", TermsRoutes::validatePolicy);
        bolt(server, "/sdk/getPhoneNumberPolicy.nx", (call, user, state) -> subscription(call, user, state, TYPE_PHONE_NUMBER, null));
        bolt(server, "/sdk/putPhoneNumberPolicy.nx", (call, user, state) -> subscription(call, user, state, TYPE_PHONE_NUMBER, true));
        bolt(server, "/sdk/deletePhoneNumberPolicy.nx", (call, user, state) -> subscription(call, user, state, TYPE_PHONE_NUMBER, false));
        bolt(server, "/sdk/getEmailPolicy.nx", (call, user, state) -> subscription(call, user, state, TYPE_EMAIL, null));
        bolt(server, "/sdk/putEmailPolicy.nx", (call, user, state) -> subscription(call, user, state, TYPE_EMAIL, true));
        bolt(server, "/sdk/deleteEmailPolicy.nx", (call, user, state) -> subscription(call, user, state, TYPE_EMAIL, false));
        bolt(server, "/sdk/putFundsSettlementPolicy.nx", TermsRoutes::putFundsSettlementPolicy);
    }

    private interface TermsHandler {
        JsonObject handle(StubServer.BoltCall call, StubState.User user, TermsState state);
    }

    /**
     * A route for the signed-in user: a bad npToken is answered before the handler runs.
     */
    private static void bolt(StubServer server, String path, TermsHandler handler) {
        server.bolt(path, NPSN, NPSN, call -> {
            JsonObject tokenError = call.checkToken();
            if (tokenError != null) {
                return tokenError;
            }
            return handler.handle(call, call.user(), call.state.area(TermsState.class));
        });
    }

    static JsonObject termsOf(StubServer.BoltCall call, StubState.User user) {
        JsonArray terms = new JsonArray();
        for (JsonObject term : call.state.area(TermsState.class).terms.values()) {
            JsonObject copy = term.deepCopy();
            copy.addProperty("isAgree", user == null ? 0 : isAgree(user, term.get("termID").getAsInt()));
            if (term.get("isOptional").getAsInt() != -1) {
                copy.add("isOptional", copy.get("isAgree"));
            }
            terms.add(copy);
        }
        JsonObject result = new JsonObject();
        result.add("terms", terms);
        return result;
    }

    /**
     * 1 for a term the user agreed to, 2 for an optional one declined (not asked again), else 0.
     */
    static int isAgree(StubState.User user, int termId) {
        return user.termsAgreed.contains(termId) ? 1 : user.termsDeclined.contains(termId) ? 2 : 0;
    }

    /**
     * Every term, marked agreed for the user whose npToken came with the request.
     */
    static JsonObject getTermsList(StubServer.BoltCall call) {
        return StubServer.ok(termsOf(call, call.user()));
    }

    static JsonObject getTerms(StubServer.BoltCall call) {
        JsonObject result = termsOf(call, null);
        if (call.body.has("termID")) {
            int termId = call.body.get("termID").getAsInt();
            JsonArray one = new JsonArray();
            for (JsonElement term : result.getAsJsonArray("terms")) {
                if (term.getAsJsonObject().get("termID").getAsInt() == termId) {
                    one.add(term);
                }
            }
            if (one.size() == 0) {
                return StubServer.error(NXToyErrorCode.INVALID_ARGS, "No term " + termId + ".");
            }
            result.add("terms", one);
        }
        return StubServer.ok(result);
    }

    /**
     * Keeps isAgree of each term sent (1 agrees, 2 declines an optional term, 0 takes either back);
     * agreeTerms also gives the user a new npToken.
     */
    static JsonObject agreeTerms(StubServer.BoltCall call, StubState.User user, TermsState state, boolean newToken) {
        Map<Integer, JsonObject> known = state.terms;
        for (JsonElement element : call.body.getAsJsonArray("terms")) {
            JsonObject term = element.getAsJsonObject();
            Integer termId = term.get("termID").getAsInt();
            if (!known.containsKey(termId)) {
                return StubServer.error(NXToyErrorCode.INVALID_ARGS, "No term " + termId + ".");
            }
            keep(user, termId, term.get("isAgree").getAsInt());
        }
        JsonObject result = new JsonObject();
        // The time of agreement, in UTC, written as the SDK reads it.
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        result.addProperty("agreeAt", utc.format(new Date()));
        result.addProperty("npToken", newToken ? call.state.issueNpToken(user) : user.npToken);
        return StubServer.ok(result);
    }

    private static void keep(StubState.User user, Integer termId, int isAgree) {
        user.termsAgreed.remove(termId);
        user.termsDeclined.remove(termId);
        if (isAgree == 1 || isAgree == 2) {
            (isAgree == 1 ? user.termsAgreed : user.termsDeclined).add(termId);
        }
    }

    private static int age(String birth) {
        String digits = birth.replaceAll("[^0-9]", "");
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(digits.substring(0, 4));
        if (digits.length() >= 6 && now.get(Calendar.MONTH) + 1 < Integer.parseInt(digits.substring(4, 6))) {
            age--;
        }
        return age;
    }

    /**
     * The funds settlement code for the user: the birth date is still needed, or it is kept and
     * tells a minor from an adult.
     */
    private static int fundsSettlementCode(TermsState state, long npsn) {
        String birth = state.births.get(npsn);
        if (birth == null) {
            return POLICY_JAPAN_SETTLEMENT_FOUND_YEARS;
        }
        return age(birth) < 20 ? POLICY_JAPAN_SETTLEMENT_FOUND_UNDER_AGE : POLICY_JAPAN_SETTLEMENT_FOUND_OVER_AGE;
    }

    private static JsonArray termArray(StubServer.BoltCall call, StubState.User user, int termId) {
        JsonArray terms = new JsonArray();
        JsonObject term = call.state.area(TermsState.class).terms.get(termId).deepCopy();
        term.addProperty("isAgree", isAgree(user, termId));
        terms.add(term);
        return terms;
    }

    /**
     * The policies of a type: "terms" is the phone number collection with the user's consent,
     * "purchase" the funds settlement.
     */
    static JsonObject getPolicy(StubServer.BoltCall call, StubState.User user, TermsState state) {
        String type = call.body.has("type") ? call.body.get("type").getAsString() : "";
        JsonArray policies = new JsonArray();
        JsonObject policy = new JsonObject();
        if ("terms".equals(type)) {
            policy.addProperty("code", POLICY_KOREA_COLLECTION_PHONE_NUMBER);
            policy.add("terms", termArray(call, user, CONSIGNMENT_TERM_ID));
            policy.addProperty("isTermsAgree", isAgree(user, CONSIGNMENT_TERM_ID));
            policies.add(policy);
        } else if ("purchase".equals(type)) {
            policy.addProperty("code", fundsSettlementCode(state, user.npsn));
            policy.add("terms", new JsonArray());
            policies.add(policy);
        }
        JsonObject result = new JsonObject();
        result.add("policy", policies);
        return StubServer.ok(result);
    }

    private static JsonObject listed(int type, int status, JsonArray termsList) {
        JsonObject policy = new JsonObject();
        policy.addProperty("type", type);
        policy.addProperty("status", status);
        policy.add("termsList", termsList);
        policy.addProperty("isAgreeToast", false);
        policy.addProperty("isDisagreeToast", false);
        return policy;
    }

    /**
     * Every policy with the user's status (0 none, 1 agreed, 2 refused): phone number, e-mail,
     * funds settlement, and ad and night push from what the push server keeps.
     */
    static JsonObject getPolicyList(StubServer.BoltCall call, StubState.User user, TermsState state) {
        JsonArray list = new JsonArray();
        list.add(listed(TYPE_PHONE_NUMBER, state.phoneNumbers.containsKey(user.npsn) ? 1 : 0, termArray(call, user, CONSIGNMENT_TERM_ID)));
        list.add(listed(TYPE_EMAIL, state.emails.containsKey(user.npsn) ? 1 : 0, termArray(call, user, CONSIGNMENT_TERM_ID)));
        int funds = fundsSettlementCode(state, user.npsn);
        list.add(listed(TYPE_FUNDS_SETTLEMENT, funds == POLICY_JAPAN_SETTLEMENT_FOUND_OVER_AGE ? 1 : funds == POLICY_JAPAN_SETTLEMENT_FOUND_YEARS ? 0 : 2, new JsonArray()));
        Map<String, Boolean> push = call.state.area(PushRoutes.PushState.class).policies.get(user.npsn);
        list.add(listed(4, PushRoutes.status(push, "1"), termArray(call, user, 3)));
        list.add(listed(5, PushRoutes.status(push, "2"), termArray(call, user, 3)));
        JsonObject result = new JsonObject();
        result.add("policyList", list);
        return StubServer.ok(result);
    }

    /**
     * Checks or changes one policy; the answer's code is the policy that still applies to the user
     * (2501 when none does).
     */
    static JsonObject validatePolicy(StubServer.BoltCall call, StubState.User user, TermsState state) {
        int policy = call.body.get("policy").getAsInt();
        JsonObject data = call.body.has("data") && call.body.get("data").isJsonObject() ? call.body.getAsJsonObject("data") : new JsonObject();
        String method = data.has("method") ? data.get("method").getAsString() : "get";
        int code;
        if (policy == POLICY_KOREA_COLLECTION_PHONE_NUMBER) {
            if ("put".equals(method)) {
                if (!data.has("phone")) {
                    return StubServer.error(NXToyErrorCode.INVALID_ARGS, "No phone.");
                }
                if (!data.get("phone").getAsString().isEmpty()) {
                    state.phoneNumbers.put(user.npsn, data.get("phone").getAsString());
                }
            } else if ("delete".equals(method)) {
                state.phoneNumbers.remove(user.npsn);
            }
            if (data.has("isTermsAgree")) {
                // Terms API version 1 sends the optional terms' consent here (1 agreed, 2 declined),
                // not to agreeTerms.
                for (JsonObject term : state.terms.values()) {
                    if (term.get("isOptional").getAsInt() != -1) {
                        keep(user, term.get("termID").getAsInt(), data.get("isTermsAgree").getAsInt());
                    }
                }
            }
            code = state.phoneNumbers.containsKey(user.npsn) ? POLICY_NONE_TARGET_USER : POLICY_KOREA_COLLECTION_PHONE_NUMBER;
        } else if (policy >= POLICY_JAPAN_SETTLEMENT_FOUND_YEARS && policy <= POLICY_JAPAN_SETTLEMENT_FOUND_OVER_AGE) {
            if (data.has("yyyyMM")) {
                state.births.put(user.npsn, data.get("yyyyMM").getAsString());
            }
            code = fundsSettlementCode(state, user.npsn);
        } else {
            return StubServer.error(NXToyErrorCode.INVALID_ARGS, "No policy " + policy + ".");
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        return StubServer.ok(result);
    }

    /**
     * Reads (subscribe null), gives (true) or takes back (false) the user's phone number or e-mail.
     */
    static JsonObject subscription(StubServer.BoltCall call, StubState.User user, TermsState state, int type, Boolean subscribe) {
        Map<Long, String> kept = type == TYPE_PHONE_NUMBER ? state.phoneNumbers : state.emails;
        String key = type == TYPE_PHONE_NUMBER ? "phoneNumber" : "email";
        if (Boolean.TRUE.equals(subscribe)) {
            if (!call.body.has(key)) {
                return StubServer.error(NXToyErrorCode.INVALID_ARGS, "No " + key + ".");
            }
            kept.put(user.npsn, call.body.get(key).getAsString());
        } else if (Boolean.FALSE.equals(subscribe)) {
            kept.remove(user.npsn);
        }
        int isSubscription = kept.containsKey(user.npsn) ? 1 : 0;
        JsonObject result = new JsonObject();
        result.addProperty("isSubscription", isSubscription);
        result.add("policy", listed(type, isSubscription == 1 ? 1 : 2, termArray(call, user, CONSIGNMENT_TERM_ID)));
        return StubServer.ok(result);
    }

    static JsonObject putFundsSettlementPolicy(StubServer.BoltCall call, StubState.User user, TermsState state) {
        if (!call.body.has("birth")) {
            return StubServer.error(NXToyErrorCode.INVALID_ARGS, "No birth.");
        }
        state.births.put(user.npsn, call.body.get("birth").getAsString());
        int code = fundsSettlementCode(state, user.npsn);
        JsonObject result = new JsonObject();
        result.addProperty("isSubscription", code == POLICY_JAPAN_SETTLEMENT_FOUND_OVER_AGE ? 1 : 0);
        result.add("policy", listed(TYPE_FUNDS_SETTLEMENT, code == POLICY_JAPAN_SETTLEMENT_FOUND_OVER_AGE ? 1 : 2, new JsonArray()));
        return StubServer.ok(result);
    }
}
