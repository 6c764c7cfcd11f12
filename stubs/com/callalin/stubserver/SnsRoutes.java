// The stand-in server's SNS endpoints: linking an SNS member id (Facebook, Twitter, ...) to the
// signed-in npsn and unlinking it, finding the npsns linked to SNS friends, the Facebook business
// token, and sign-in with a game-center id; answered from the links it keeps (SnsRoutes.Links).
package com.callalin.stubserver;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.callalin.core.requestpostman.constants.NXToyCryptoType.COMMON;
import static com.callalin.core.requestpostman.constants.NXToyCryptoType.NPSN;

public class SnsRoutes {

    /**
     * The SNS member ids linked to each npsn (by memType), the game-center ids and the Facebook
     * business tokens.
     */
    public static class Links {
        public final Map<Long, Map<Integer, String>> snsByNpsn = new HashMap<>();
        public final Map<String, Long> npsnByGcid = new HashMap<>();
        public final Map<String, String> fbBizTokens = new HashMap<>();

        /**
         * The npsns that signed in with this member or have it linked, in the order the users were
         * made.
         */
        List<Long> npsnsOf(StubState state, int memType, String memID) {
            List<Long> npsns = new ArrayList<>();
            for (StubState.User user : state.users.values()) {
                Map<Integer, String> linked = snsByNpsn.get(user.npsn);
                if ((user.memType == memType && memID.equals(user.userId)) || (linked != null && memID.equals(linked.get(memType)))) {
                    npsns.add(user.npsn);
                }
            }
            return npsns;
        }
    }

    public static void register(StubServer server) {
        server.bolt("/sdk/linkMemIDtoNPSN.nx", NPSN, NPSN, SnsRoutes::linkMemIDtoNPSN);
        server.bolt("/sdk/unlinkMemIDtoNPSN.nx", NPSN, NPSN, SnsRoutes::unlinkMemIDtoNPSN);
        server.bolt("/sdk/getNPSNs.nx", NPSN, NPSN, SnsRoutes::getNPSNs);
        server.bolt("/sdk/registerFbBizToken.nx", NPSN, NPSN, SnsRoutes::registerFbBizToken);
        server.bolt("/sdk/signInWithGCID.nx", COMMON, COMMON, SnsRoutes::signInWithGCID);
    }

    /**
     * Links the SNS member to the signed-in user; one that another npsn already has is refused.
     */
    static JsonObject linkMemIDtoNPSN(StubServer.BoltCall call) {
        JsonObject tokenError = call.checkToken();
        if (tokenError != null) {
            return tokenError;
        }
        Links links = call.state.area(Links.class);
        int memType = call.body.get("memType").getAsInt();
        String memID = call.body.get("memID").getAsString();
        for (long npsn : links.npsnsOf(call.state, memType, memID)) {
            if (npsn != call.npsn) {
                return StubServer.error(NXToyErrorCode.SNS_ALREADY_LOGIN, "The SNS account is linked to another member.");
            }
        }
        links.snsByNpsn.computeIfAbsent(call.npsn, npsn -> new HashMap<>()).put(memType, memID);
        return StubServer.ok(new JsonObject());
    }

    static JsonObject unlinkMemIDtoNPSN(StubServer.BoltCall call) {
        JsonObject tokenError = call.checkToken();
        if (tokenError != null) {
            return tokenError;
        }
        Map<Integer, String> linked = call.state.area(Links.class).snsByNpsn.get(call.npsn);
        if (linked == null || linked.remove(call.body.get("memType").getAsInt()) == null) {
            return StubServer.error(NXToyErrorCode.MEMBERSHIP_INFO_NOT_FOUND, "No SNS account of that type is linked.");
        }
        return StubServer.ok(new JsonObject());
    }

    /**
     * For each member id, the first npsn linked to it (0 for none); members linked to more npsns
     * get the others in linkWithSNS.
     */
    static JsonObject getNPSNs(StubServer.BoltCall call) {
        JsonObject tokenError = call.checkToken();
        if (tokenError != null) {
            return tokenError;
        }
        Links links = call.state.area(Links.class);
        int memType = call.body.get("memType").getAsInt();
        JsonArray npSNs = new JsonArray();
        JsonObject linkWithSNS = new JsonObject();
        for (JsonElement memID : call.body.getAsJsonArray("memIDs")) {
            List<Long> npsns = links.npsnsOf(call.state, memType, memID.getAsString());
            npSNs.add(npsns.isEmpty() ? 0 : npsns.get(0));
            if (npsns.size() > 1) {
                JsonArray others = new JsonArray();
                for (long npsn : npsns.subList(1, npsns.size())) {
                    others.add(npsn);
                }
                linkWithSNS.add(memID.getAsString(), others);
            }
        }
        JsonObject result = new JsonObject();
        result.add("npSNs", npSNs);
        result.add("linkWithSNS", linkWithSNS);
        return StubServer.ok(result);
    }

    static JsonObject registerFbBizToken(StubServer.BoltCall call) {
        JsonObject tokenError = call.checkToken();
        if (tokenError != null) {
            return tokenError;
        }
        call.state.area(Links.class).fbBizTokens.put(call.body.get("facebookId").getAsString(), call.body.get("fbBizToken").getAsString());
        return StubServer.ok(new JsonObject());
    }

    /**
     * Signs in the user that the game-center id belongs to; an id not seen before gets a new user
     * (isNewUser 1).
     */
    static JsonObject signInWithGCID(StubServer.BoltCall call) {
        Links links = call.state.area(Links.class);
        String gcId = call.body.get("gcId").getAsString();
        int memType = call.body.get("memType").getAsInt();
        Long npsn = links.npsnByGcid.get(gcId);
        StubState.User user = npsn != null ? call.state.users.get(npsn) : null;
        int isNewUser = user == null ? 1 : 0;
        if (user == null) {
            user = call.state.addUser(memType, gcId, null);
            links.npsnByGcid.put(gcId, user.npsn);
        }
        JsonObject result = new JsonObject();
        result.addProperty("npSN", user.npsn);
        result.addProperty("memType", user.memType);
        result.addProperty("npToken", call.state.issueNpToken(user));
        result.addProperty("umKey", user.umKey);
        result.add("termsAgree", AccountRoutes.termsAgree(call, user));
        result.addProperty("isNewUser", isNewUser);
        return StubServer.ok(result);
    }
}
