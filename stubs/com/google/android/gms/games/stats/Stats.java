// Stand-in for Google Play games services' com.google.android.gms.games.stats.Stats
// (play-services-games, Google Maven only). Play keeps statistics per player; here they are what
// a test or the start gave for a player (setPlayerStats). The load succeeds for the current player
// with its statistics, or with none, as Play answers for a player it has no statistics for.
package com.google.android.gms.games.stats;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Stats {
    private static final Map<String, PlayerStats> statsByPlayerId = new ConcurrentHashMap<String, PlayerStats>();

    public static final class LoadPlayerStatsResult {
        private final Status status;
        private final PlayerStats playerStats;

        LoadPlayerStatsResult(Status status, PlayerStats playerStats) {
            this.status = status;
            this.playerStats = playerStats;
        }

        public Status getStatus() {
            return status;
        }

        public PlayerStats getPlayerStats() {
            return playerStats;
        }
    }

    /** For tests and the start: the statistics Play keeps for the player (null for none). */
    public static void setPlayerStats(String playerId, PlayerStats playerStats) {
        if (playerStats == null) {
            statsByPlayerId.remove(playerId);
        } else {
            statsByPlayerId.put(playerId, playerStats);
        }
    }

    public PendingResult<LoadPlayerStatsResult> loadPlayerStats(GoogleApiClient client, boolean forceReload) {
        String playerId = Games.Players.getCurrentPlayerId(client);
        return new PendingResult<LoadPlayerStatsResult>(new LoadPlayerStatsResult(new Status(GamesStatusCodes.STATUS_OK, null), statsByPlayerId.get(playerId)));
    }
}
