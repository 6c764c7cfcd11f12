// The stand-in server's account endpoints (/sdk/*.nx of the SDK's API): entering the service,
// country, sign-in, npToken refresh and user info, answered from the users that StubState keeps
// (and, for entering, the ending banner that PlateRoutes keeps).
package com.callalin.stubserver;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.callalin.core.requestpostman.constants.NXToyCryptoType.COMMON;
import static com.callalin.core.requestpostman.constants.NXToyCryptoType.NONE;
import static com.callalin.core.requestpostman.constants.NXToyCryptoType.NPSN;

public class AccountRoutes {

    public static void register(StubServer server) {
        server.bolt("/sdk/enterToy.nx", COMMON, NONE, AccountRoutes::enterToy);
        server.bolt("/sdk/getCountry.nx", COMMON, COMMON, AccountRoutes::getCountry);
        server.bolt("/sdk/signIn.nx", COMMON, COMMON, AccountRoutes::signIn);
        server.bolt("/sdk/createNPToken.nx", NPSN, NPSN, AccountRoutes::createNPToken);
        server.bolt("/sdk/getUserInfo.nx", NPSN, NPSN, AccountRoutes::getUserInfo);
    }

    static JsonObject enterToy(StubServer.BoltCall call) {
        JsonObject result = new JsonObject();
        result.addProperty("country", call.header("acceptCountry"));
        JsonObject service = call.state.service.deepCopy();
        service.addProperty("clientId", call.param("svcID"));
        result.add("service", service);
        if (call.npsn > 0) {
            JsonObject tokenError = call.checkToken();
            JsonObject validateToken = new JsonObject();
            validateToken.addProperty("code", tokenError == null ? 0 : tokenError.get("errorCode").getAsInt());
            validateToken.addProperty("message", tokenError == null ? "" : tokenError.get("errorText").getAsString());
            result.add("validateToken", validateToken);
        }
        result.add("maintenance", new JsonArray());
        result.add("basePlate", new JsonArray());
        JsonObject endBanner = call.state.area(PlateRoutes.State.class).endBanner;
        if (endBanner != null) {
            result.add("endBanner", endBanner.deepCopy());
        }
        return StubServer.ok(result);
    }

    /**
     * The country of the device's settings (acceptCountry) with its number.
     */
    static JsonObject getCountry(StubServer.BoltCall call) {
        String country = call.header("acceptCountry");
        if (NXStringUtil.isNull(country)) {
            return StubServer.error(NXToyErrorCode.INVALID_ARGS, "No acceptCountry.");
        }
        JsonObject result = new JsonObject();
        result.addProperty("country", country);
        result.addProperty("countryCode", NXLocale.getCountryCode(country).getCountryCodeNumber());
        return StubServer.ok(result);
    }

    /**
     * Guests are found (or made) by their device uuid, provider members by their id each time (made
     * at their first sign-in, or the guest whose npsn came with it linked to the provider's
     * account), other members by their id and password. A member whose withdrawal is under way or
     * who is signed in on another device is refused as the server does.
     */
    static JsonObject signIn(StubServer.BoltCall call) throws Exception {
        int memType = call.body.get("memType").getAsInt();
        StubState.User user;
        int isNewUser = 0;
        if (memType == NXToyLoginType.LoginTypeGuest.getValue()) {
            String uuid = call.body.get("uuid").getAsString();
            user = call.state.findUser(memType, uuid);
            if (user == null) {
                user = call.state.addUser(memType, uuid, null);
                isNewUser = 1;
            }
        } else {
            String userId = call.body.has("userID") ? call.body.get("userID").getAsString() : null;
            user = call.state.findUser(memType, userId);
            StubState.User guest = call.state.users.get(call.npsn);
            if (user == null && isProviderMember(memType) && guest != null && guest.memType == NXToyLoginType.LoginTypeGuest.getValue()) {
                // The guest links the provider's account: the npsn stays the guest's.
                user = guest;
                user.memType = memType;
                user.userId = userId;
            } else if (user == null && isProviderMember(memType)) {
                // The provider vouches for its account; its first sign-in makes the member.
                user = call.state.addUser(memType, userId, null);
                isNewUser = 1;
            }
            if (user == null) {
                return StubServer.error(NXToyErrorCode.NPSN_NOT_FOUND, "No such member.");
            }
            String password = user.password;
            if (memType == NXToyLoginType.LoginTypeNXCom.getValue() && NXStringUtil.isValidEmail(userId)) {
                password = NXCrypto.encodeHmacSha256ToHexString("NexonUser", password);
            }
            if (!isProviderMember(memType) && (!call.body.has("passwd") || !call.body.get("passwd").getAsString().equals(password))) {
                return StubServer.error(memType == NXToyLoginType.LoginTypeEmail.getValue() ? NXToyErrorCode.EMAIL_LOGIN_PASSWORD_INVALID : NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Wrong password.");
            }
        }
        if (user.withdrawing) {
            return StubServer.error(NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER, "The member's withdrawal is under way.");
        }
        if (user.signedInElsewhere) {
            // The other device's sign-in is stopped; signing in again (resolving) takes the npsn.
            user.signedInElsewhere = false;
            user.npTokenExpired = true;
            return StubServer.error(NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE, "The member is signed in on another device.");
        }
        JsonObject result = new JsonObject();
        result.addProperty("npSN", user.npsn);
        result.addProperty("npToken", call.state.issueNpToken(user));
        result.addProperty("umKey", user.umKey);
        result.add("termsAgree", termsAgree(call, user));
        result.addProperty("loginResultType", 0);
        result.addProperty("isNewUser", isNewUser);
        return StubServer.ok(result);
    }

    /**
     * Member types that sign in through an outside provider (Facebook, Google, Naver, game center,
     * ...), whose account the server does not hold beforehand.
     */
    static boolean isProviderMember(int memType) {
        return memType >= NXToyLoginType.LoginTypeFaceBook.getValue() || memType == NXToyLoginType.LoginTypeNaverChannel.getValue()
                || memType == NXToyLoginType.LoginTypeDaumChannel.getValue();
    }

    /**
     * Every term the service holds with the user's agreement (isAgree 0 or 1), as a sign-in
     * answers them.
     */
    static JsonArray termsAgree(StubServer.BoltCall call, StubState.User user) {
        return TermsRoutes.termsOf(call, user).getAsJsonArray("terms");
    }

    /**
     * A new npToken for the npsn's current one, expired or not.
     */
    static JsonObject createNPToken(StubServer.BoltCall call) {
        StubState.User user = call.user();
        if (user == null) {
            return StubServer.error(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Unknown npsn or npToken.");
        }
        JsonObject result = new JsonObject();
        result.addProperty("npToken", call.state.issueNpToken(user));
        return StubServer.ok(result);
    }

    static JsonObject getUserInfo(StubServer.BoltCall call) {
        JsonObject tokenError = call.checkToken();
        if (tokenError != null) {
            return tokenError;
        }
        StubState.User user = call.user();
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("npsn", user.npsn);
        userInfo.addProperty("memType", user.memType);
        userInfo.addProperty("memID", user.userId);
        if (user.memType == NXToyLoginType.LoginTypeEmail.getValue()) {
            userInfo.addProperty("email", user.userId);
        }
        JsonObject result = new JsonObject();
        result.addProperty("npsn", user.npsn);
        result.addProperty("npToken", user.npToken);
        result.add("npsnUserInfo", userInfo);
        return StubServer.ok(result);
    }
}
