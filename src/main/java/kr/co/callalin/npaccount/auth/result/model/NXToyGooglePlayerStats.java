/*
 * Holds player statistics: session count, days since last play, average session length, spend and
 * session percentiles, spend, churn and high-spender probabilities, projected 28-day spend and
 * purchase count.
 */
package kr.co.callalin.npaccount.auth.result.model;

/**
 *
 * Google Play Games Service.playerStats API 응답에 사용되는 데이터 구조.
 */
public class NXToyGooglePlayerStats {
    public int numberOfSessions;
    public int daysSinceLastPlayed;
    public float averageSessionLength;
    public float sessionPercentile;
    public float spendPercentile;
    public float spendProbability;
    public float churnProbability;
    public float highSpenderProbability;
    public float totalSpendNext28Days;
    public int numberOfPurchases;
}
