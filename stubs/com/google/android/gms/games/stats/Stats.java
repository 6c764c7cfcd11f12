// Stand-in for Google Play games services' com.google.android.gms.games.stats.Stats
// (play-services-games, Google Maven only). There are no statistics for a player here: the load
// succeeds with none, as Play answers for a player it has no statistics for.
package com.google.android.gms.games.stats;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

public final class Stats {
    public static final class LoadPlayerStatsResult {
        private final Status status;

        LoadPlayerStatsResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }

        public PlayerStats getPlayerStats() {
            return null;
        }
    }

    public PendingResult<LoadPlayerStatsResult> loadPlayerStats(GoogleApiClient client, boolean forceReload) {
        Games.Players.getCurrentPlayerId(client);
        return new PendingResult<LoadPlayerStatsResult>(new LoadPlayerStatsResult(new Status(GamesStatusCodes.STATUS_OK, null)));
    }
}
