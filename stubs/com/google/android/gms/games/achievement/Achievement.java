// Stand-in for Google Play games services' com.google.android.gms.games.achievement.Achievement
// (play-services-games, Google Maven only): one achievement of the current player as the stand-in
// games keep it. There are no console definitions here: an achievement exists once the game first
// unlocks (standard) or steps (incremental) it, named by its id, and its total steps are not known (0).
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    final String achievementId;
    final int type;
    int state = STATE_REVEALED;
    int currentSteps;

    Achievement(String achievementId, int type) {
        this.achievementId = achievementId;
        this.type = type;
    }

    Achievement copy() {
        Achievement copy = new Achievement(achievementId, type);
        copy.state = state;
        copy.currentSteps = currentSteps;
        return copy;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public String getName() {
        return achievementId;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    /**
     * Answers for standard achievements too, where the library throws.
     */
    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return 0;
    }

    @Override
    public String toString() {
        return "Achievement{" + achievementId + ", type=" + type + ", state=" + state + ", steps=" + currentSteps + "}";
    }
}
