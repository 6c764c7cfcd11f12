package kr.co.callalin.android.sns.google;

import kr.co.callalin.npaccount.auth.result.model.NXToyGooglePlayerStats;

/**
 * The player's Play Games statistics as NPGoogleGame reports them: the fields of
 * NXToyGooglePlayerStats, which NXPGameCenterManager reads the JSON back into.
 */
public class NPGooglePlayerStats extends NXToyGooglePlayerStats {
}
