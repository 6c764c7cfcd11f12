// What the stand-in server (StubServer) keeps between requests: its users with their npTokens and
// the terms they agreed to, the service it answers for, and one state object per other area.
package com.callalin.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubState {

    public static class User {
        public long npsn;
        public int memType;
        public String userId;
        public String password;
        public String npToken;
        public boolean npTokenExpired;
        public String umKey;
        /**
         * A withdrawal under way (until recovered) and a sign-in on another device (until resolved).
         */
        public boolean withdrawing;
        public boolean signedInElsewhere;
        public final List<Integer> termsAgreed = new ArrayList<>();
        public final List<Integer> termsDeclined = new ArrayList<>();
    }

    public final Map<Long, User> users = new LinkedHashMap<>();

    /**
     * What enterToy tells about the service; routes may change it.
     */
    public final JsonObject service = new JsonObject();

    private final Map<Class<?>, Object> areas = new HashMap<>();
    private long lastNpsn = 1000000000000L;

    StubState() {
        service.addProperty("title", "Da3");
        service.addProperty("loginUIType", "1");
        JsonArray memberships = new JsonArray();
        memberships.add(9999);
        memberships.add(4);
        memberships.add(1);
        memberships.add(103);
        service.add("useMemberships", memberships);
        service.addProperty("termsApiVer", 1);
        service.addProperty("policyApiVer", 1);
    }

    /**
     * A new user with a fresh npsn, not yet signed in.
     */
    public synchronized User addUser(int memType, String userId, String password) {
        User user = new User();
        user.npsn = ++lastNpsn;
        user.memType = memType;
        user.userId = userId;
        user.password = password;
        user.umKey = UUID.randomUUID().toString();
        users.put(user.npsn, user);
        return user;
    }

    public synchronized User findUser(int memType, String userId) {
        for (User user : users.values()) {
            if (user.memType == memType && user.userId != null && user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Gives the user a new npToken, which replaces the old one.
     */
    public synchronized String issueNpToken(User user) {
        user.npToken = UUID.randomUUID().toString().replace("-", "");
        user.npTokenExpired = false;
        return user.npToken;
    }

    /**
     * The state object of another area (its own class with a no-argument constructor), made on
     * first use and dropped by StubServer.reset.
     */
    public synchronized <T> T area(Class<T> type) {
        Object area = areas.get(type);
        if (area == null) {
            try {
                area = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
            areas.put(type, area);
        }
        return type.cast(area);
    }
}
