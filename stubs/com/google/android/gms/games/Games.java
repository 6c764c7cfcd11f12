// Stand-in for Google Play games services' com.google.android.gms.games.Games (play-services-games,
// Google Maven only). The player is the signed-in Google account (see
// auth.api.signin.GoogleSignInApi); achievements and leaderboard scores are kept in memory, so what
// is set is what a load reads back. Calls on a client that is not connected throw, as Play does.
package com.google.android.gms.games;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.stats.Stats;
import com.google.android.gms.games.video.Videos;

public final class Games {
    public static final Api<Void> API = new Api<Void>("Games.API", true);
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Stats Stats = new Stats();
    public static final Videos Videos = new Videos();

    /** The games app id from the manifest meta-data com.google.android.gms.games.APP_ID. */
    public static String getAppId(GoogleApiClient client) {
        try {
            Bundle metaData = client.getContext().getPackageManager().getApplicationInfo(
                    client.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData.getString("com.google.android.gms.games.APP_ID") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static PendingResult<Status> signOut(GoogleApiClient client) {
        Players.getCurrentPlayerId(client);
        return Auth.GoogleSignInApi.signOut(client);
    }

    /** The stand-in shows no popups, so there is no view to keep. */
    public static void setViewForPopups(GoogleApiClient client, View view) {
    }
}
