// Stand-in for Google Play games services' com.google.android.gms.games.leaderboard.Leaderboards
// (play-services-games, Google Maven only). Each leaderboard keeps every player's best (highest)
// score in memory; the time span and collection of a load are not told apart.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;

import java.util.HashMap;
import java.util.Map;

public final class Leaderboards {
    private static final Map<String, Map<String, LeaderboardScore>> bestScores = new HashMap<String, Map<String, LeaderboardScore>>();

    /**
     * Carries only the status in this stub. Play's SubmitScoreResult also gives the score
     * submission data, which holds the player's results for each time span.
     */
    public static final class SubmitScoreResult {
        private final Status status;

        SubmitScoreResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    public static final class LoadPlayerScoreResult {
        private final Status status;
        private final LeaderboardScore score;

        LoadPlayerScoreResult(Status status, LeaderboardScore score) {
            this.status = status;
            this.score = score;
        }

        public Status getStatus() {
            return status;
        }

        public LeaderboardScore getScore() {
            return score;
        }
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        submitScoreImmediate(client, leaderboardId, score);
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        Player player = Games.Players.getCurrentPlayer(client);
        synchronized (bestScores) {
            Map<String, LeaderboardScore> board = bestScores.get(leaderboardId);
            if (board == null) {
                board = new HashMap<String, LeaderboardScore>();
                bestScores.put(leaderboardId, board);
            }
            LeaderboardScore best = board.get(player.getPlayerId());
            if (best == null || score > best.rawScore) {
                board.put(player.getPlayerId(), new LeaderboardScore(player, score, System.currentTimeMillis()));
            }
        }
        return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(
                new Status(GamesStatusCodes.STATUS_OK, null)));
    }

    /** The current player's best score (null when none was submitted), with its rank. */
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int span, int leaderboardCollection) {
        String playerId = Games.Players.getCurrentPlayerId(client);
        LeaderboardScore score = null;
        synchronized (bestScores) {
            Map<String, LeaderboardScore> board = bestScores.get(leaderboardId);
            LeaderboardScore mine = board != null ? board.get(playerId) : null;
            if (mine != null) {
                score = new LeaderboardScore(mine.scoreHolder, mine.rawScore, mine.timestampMillis);
                score.rank = 1;
                for (LeaderboardScore other : board.values()) {
                    if (other.rawScore > mine.rawScore) {
                        score.rank++;
                    }
                }
            }
        }
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(
                new Status(GamesStatusCodes.STATUS_OK, null), score));
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return getAllLeaderboardsIntent(client).putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        Games.Players.getCurrentPlayerId(client);
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS").setPackage("com.google.android.gms");
    }
}
