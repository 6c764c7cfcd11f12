// Stand-in for Google Play games services' com.google.android.gms.games.achievement.Achievements
// (play-services-games, Google Maven only). Each player's achievements are kept in memory (see
// Achievement for how one comes to exist); load reads back what unlock and the step calls set.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Achievements {
    private static final Map<String, Map<String, Achievement>> byPlayer = new HashMap<String, Map<String, Achievement>>();

    public static final class UpdateAchievementResult {
        private final Status status;
        private final String achievementId;

        UpdateAchievementResult(Status status, String achievementId) {
            this.status = status;
            this.achievementId = achievementId;
        }

        public Status getStatus() {
            return status;
        }

        public String getAchievementId() {
            return achievementId;
        }
    }

    public static final class LoadAchievementsResult {
        private final Status status;
        private final AchievementBuffer achievements;

        LoadAchievementsResult(Status status, AchievementBuffer achievements) {
            this.status = status;
            this.achievements = achievements;
        }

        public Status getStatus() {
            return status;
        }

        public AchievementBuffer getAchievements() {
            return achievements;
        }
    }

    public void unlock(GoogleApiClient client, String id) {
        unlockImmediate(client, id);
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        synchronized (byPlayer) {
            find(client, id, Achievement.TYPE_STANDARD).state = Achievement.STATE_UNLOCKED;
        }
        return result(GamesStatusCodes.STATUS_OK, id);
    }

    public void increment(GoogleApiClient client, String id, int numSteps) {
        incrementImmediate(client, id, numSteps);
    }

    /**
     * Steps only pile up here and the state never changes, so an incremental achievement is never
     * unlocked by incrementing. In Play services, an achievement that reaches its total steps is
     * unlocked on its own.
     */
    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        synchronized (byPlayer) {
            Achievement achievement = find(client, id, Achievement.TYPE_INCREMENTAL);
            if (achievement.type != Achievement.TYPE_INCREMENTAL) {
                return result(GamesStatusCodes.STATUS_ACHIEVEMENT_NOT_INCREMENTAL, id);
            }
            achievement.currentSteps += numSteps;
        }
        return result(GamesStatusCodes.STATUS_OK, id);
    }

    public void setSteps(GoogleApiClient client, String id, int numSteps) {
        setStepsImmediate(client, id, numSteps);
    }

    /** Steps never go down: the larger of the current and the given count is kept. */
    public PendingResult<UpdateAchievementResult> setStepsImmediate(GoogleApiClient client, String id, int numSteps) {
        synchronized (byPlayer) {
            Achievement achievement = find(client, id, Achievement.TYPE_INCREMENTAL);
            if (achievement.type != Achievement.TYPE_INCREMENTAL) {
                return result(GamesStatusCodes.STATUS_ACHIEVEMENT_NOT_INCREMENTAL, id);
            }
            achievement.currentSteps = Math.max(achievement.currentSteps, numSteps);
        }
        return result(GamesStatusCodes.STATUS_OK, id);
    }

    /**
     * forceReload is ignored in this stub. In Play services, true makes the load go to the server
     * and false lets it answer from the local cache.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        List<Achievement> list = new ArrayList<Achievement>();
        synchronized (byPlayer) {
            Map<String, Achievement> mine = byPlayer.get(Games.Players.getCurrentPlayerId(client));
            if (mine != null) {
                for (Achievement achievement : mine.values()) {
                    list.add(achievement.copy());
                }
            }
        }
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(
                new Status(GamesStatusCodes.STATUS_OK, null), new AchievementBuffer(list)));
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        Games.Players.getCurrentPlayerId(client);
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS").setPackage("com.google.android.gms");
    }

    private static Achievement find(GoogleApiClient client, String id, int typeIfNew) {
        String playerId = Games.Players.getCurrentPlayerId(client);
        Map<String, Achievement> mine = byPlayer.get(playerId);
        if (mine == null) {
            mine = new LinkedHashMap<String, Achievement>();
            byPlayer.put(playerId, mine);
        }
        Achievement achievement = mine.get(id);
        if (achievement == null) {
            achievement = new Achievement(id, typeIfNew);
            mine.put(id, achievement);
        }
        return achievement;
    }

    private static PendingResult<UpdateAchievementResult> result(int statusCode, String id) {
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(
                new Status(statusCode, GamesStatusCodes.getStatusString(statusCode)), id));
    }
}
