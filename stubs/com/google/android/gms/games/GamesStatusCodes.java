// Stand-in for Google Play games services' com.google.android.gms.games.GamesStatusCodes
// (play-services-games, Google Maven only): the codes the stand-in games answer with.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_ACHIEVEMENT_NOT_INCREMENTAL = 3002;

    public static String getStatusString(int statusCode) {
        switch (statusCode) {
            case STATUS_OK:
                return "STATUS_OK";
            case STATUS_ACHIEVEMENT_NOT_INCREMENTAL:
                return "STATUS_ACHIEVEMENT_NOT_INCREMENTAL";
            default:
                return "unknown games status " + statusCode;
        }
    }
}
