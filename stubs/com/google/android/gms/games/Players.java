// Stand-in for Google Play games services' com.google.android.gms.games.Players
// (play-services-games, Google Maven only): the current player is the signed-in Google account.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {
    public Player getCurrentPlayer(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        GoogleSignInAccount account = GoogleSignInApi.getSignedInAccount();
        if (account == null) {
            throw new IllegalStateException("No player is signed in.");
        }
        return new Player(account);
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        return getCurrentPlayer(client).getPlayerId();
    }
}
