// Stand-in for Google Play games services' com.google.android.gms.games.stats.PlayerStats
// (play-services-games, Google Maven only): what the game reads from a player's statistics (see
// Stats and PlayerStatsEntity).
package com.google.android.gms.games.stats;

public interface PlayerStats {
    float getAverageSessionLength();

    float getChurnProbability();

    int getDaysSinceLastPlayed();

    float getHighSpenderProbability();

    int getNumberOfPurchases();

    int getNumberOfSessions();

    float getSessionPercentile();

    float getSpendPercentile();

    float getSpendProbability();

    float getTotalSpendNext28Days();
}
