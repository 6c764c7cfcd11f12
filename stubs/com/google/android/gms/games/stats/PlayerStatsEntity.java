// Stand-in for Google Play games services' com.google.android.gms.games.stats.PlayerStatsEntity
// (play-services-games, Google Maven only): the statistics of one player, read from JSON with the
// getters' names (averageSessionLength, churnProbability, ...), as the start gives them.
package com.google.android.gms.games.stats;

public final class PlayerStatsEntity implements PlayerStats {
    /**
     * A value the JSON omits stays 0 here, while Play gives PlayerStats.UNSET_VALUE for one it
     * lacks.
     */
    private float averageSessionLength;
    private float churnProbability;
    private int daysSinceLastPlayed;
    private float highSpenderProbability;
    private int numberOfPurchases;
    private int numberOfSessions;
    private float sessionPercentile;
    private float spendPercentile;
    private float spendProbability;
    private float totalSpendNext28Days;

    public float getAverageSessionLength() {
        return averageSessionLength;
    }

    public float getChurnProbability() {
        return churnProbability;
    }

    public int getDaysSinceLastPlayed() {
        return daysSinceLastPlayed;
    }

    public float getHighSpenderProbability() {
        return highSpenderProbability;
    }

    public int getNumberOfPurchases() {
        return numberOfPurchases;
    }

    public int getNumberOfSessions() {
        return numberOfSessions;
    }

    public float getSessionPercentile() {
        return sessionPercentile;
    }

    public float getSpendPercentile() {
        return spendPercentile;
    }

    public float getSpendProbability() {
        return spendProbability;
    }

    public float getTotalSpendNext28Days() {
        return totalSpendNext28Days;
    }
}
