// Stand-in for Google Play games services' com.google.android.gms.games.video.Videos
// (play-services-games, Google Maven only). The stand-in device records no video: the capture
// overlay is never showing, and its intent names the overlay screen.
package com.google.android.gms.games.video;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

public final class Videos {
    /**
     * Holds only overlay visibility in this stub. Play's CaptureState also reports whether capture
     * is running or paused, and its capture mode and quality.
     */
    public static final class CaptureState {
        private final boolean overlayVisible;

        CaptureState(boolean overlayVisible) {
            this.overlayVisible = overlayVisible;
        }

        public boolean isOverlayVisible() {
            return overlayVisible;
        }
    }

    public static final class CaptureStateResult {
        private final Status status;
        private final CaptureState captureState;

        CaptureStateResult(Status status, CaptureState captureState) {
            this.status = status;
            this.captureState = captureState;
        }

        public Status getStatus() {
            return status;
        }

        public CaptureState getCaptureState() {
            return captureState;
        }
    }

    public PendingResult<CaptureStateResult> getCaptureState(GoogleApiClient client) {
        Games.Players.getCurrentPlayerId(client);
        return new PendingResult<CaptureStateResult>(new CaptureStateResult(
                new Status(GamesStatusCodes.STATUS_OK, null), new CaptureState(false)));
    }

    public Intent getCaptureOverlayIntent(GoogleApiClient client) {
        Games.Players.getCurrentPlayerId(client);
        return new Intent("com.google.android.gms.games.SHOW_VIDEO_OVERLAY").setPackage("com.google.android.gms");
    }
}
