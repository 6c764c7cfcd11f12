// Stand-in for Google Play games services' com.google.android.gms.games.Player
// (play-services-games, Google Maven only): a player made from a Google account.
package com.google.android.gms.games;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Player {
    private final GoogleSignInAccount account;

    Player(GoogleSignInAccount account) {
        this.account = account;
    }

    public String getPlayerId() {
        return account.getId();
    }

    public String getDisplayName() {
        return account.getDisplayName();
    }

    /** The account's photo; a player without one has an empty image address. */
    public Uri getIconImageUri() {
        // Gives Uri.EMPTY where the library gives null for a player with no image.
        return account.getPhotoUrl() != null ? account.getPhotoUrl() : Uri.EMPTY;
    }

    public Uri getHiResImageUri() {
        return getIconImageUri();
    }

    /** When the current player last played with this player: never, for the player itself. */
    public long getLastPlayedWithTimestamp() {
        return -1;
    }
}
