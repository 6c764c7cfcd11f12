package kr.co.callalin.android.sns.google;

import kr.co.callalin.toy.api.result.model.NXToyLeaderboardScore;

/**
 * The current player's leaderboard score as NPGoogleGame reports it: the fields of
 * NXToyLeaderboardScore, which NXPGameCenterManager reads the JSON back into.
 */
public class NPGoogleGameLeaderboardScore extends NXToyLeaderboardScore {
}
