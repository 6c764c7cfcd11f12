package kr.co.callalin.npaccount.auth.result.model;

/**
 *
 * Google Play Games Service.playerStats API 응답에 사용되는 데이터 구조.
 */
public class NXToyGooglePlayerStats {
    /**
     * Fields are package-private, so code outside this package cannot read them directly.
     */
    int numberOfSessions;
    int daysSinceLastPlayed;
    float averageSessionLength;
    float sessionPercentile;
    float spendPercentile;
    float spendProbability;
    float churnProbability;
    float highSpenderProbability;
    float totalSpendNext28Days;
    int numberOfPurchases;
}
