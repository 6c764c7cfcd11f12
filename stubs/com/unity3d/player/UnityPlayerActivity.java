// Stand-in for the Unity engine's player activity (com.unity3d.player.UnityPlayerActivity from
// Unity's classes.jar). A plain Activity that makes itself the player's current activity and, as the
// player does, keeps a new intent as its intent; no engine runs in it.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
