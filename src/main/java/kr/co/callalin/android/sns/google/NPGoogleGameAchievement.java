package kr.co.callalin.android.sns.google;

import kr.co.callalin.npaccount.auth.result.model.NXToyAchievment;

/**
 * One Play Games achievement as NPGoogleGame reports it: the fields of NXToyAchievment, which
 * NXPGameCenterManager reads the JSON back into.
 */
public class NPGoogleGameAchievement extends NXToyAchievment {
}
