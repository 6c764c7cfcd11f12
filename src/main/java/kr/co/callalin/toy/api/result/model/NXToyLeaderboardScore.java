/*
 * Holds one leaderboard entry: holder name and images, raw and display score, tag, rank and its
 * display text, and a millisecond timestamp.
 */
package kr.co.callalin.toy.api.result.model;

public class NXToyLeaderboardScore
{
    public String scoreHolderDisplayName;
    public String scoreTag;
    public long rawScore;
    public String displayScore;
    public String scoreHolderHiResImageUrl;
    public long rank;
    public long timestampMillis;
    public String displayRank;
    public String scoreHolderIconImageUrl;
}
