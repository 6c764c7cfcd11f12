// Stand-in for Google Play games services' com.google.android.gms.games.leaderboard.LeaderboardScore
// (play-services-games, Google Maven only): a player's best score on a leaderboard, ranked among
// the players that the stand-in games have scores for.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    final Player scoreHolder;
    final long rawScore;
    final long timestampMillis;
    long rank;

    LeaderboardScore(Player scoreHolder, long rawScore, long timestampMillis) {
        this.scoreHolder = scoreHolder;
        this.rawScore = rawScore;
        this.timestampMillis = timestampMillis;
    }

    public long getRank() {
        return rank;
    }

    public String getDisplayRank() {
        return String.valueOf(rank);
    }

    public long getRawScore() {
        return rawScore;
    }

    /**
     * Plain digits here, while Play formats the display score by the leaderboard's settings.
     */
    public String getDisplayScore() {
        return String.valueOf(rawScore);
    }

    public Player getScoreHolder() {
        return scoreHolder;
    }

    public String getScoreHolderDisplayName() {
        return scoreHolder.getDisplayName();
    }

    /** The game submits no score tags. */
    public String getScoreTag() {
        return null;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }

    @Override
    public String toString() {
        return "LeaderboardScore{" + scoreHolder.getPlayerId() + ", score=" + rawScore + ", rank=" + rank + "}";
    }
}
