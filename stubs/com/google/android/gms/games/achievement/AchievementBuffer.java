// Stand-in for Google Play games services' com.google.android.gms.games.achievement.AchievementBuffer
// (play-services-games, Google Maven only): the achievements a load read.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AchievementBuffer implements Iterable<Achievement> {
    private final List<Achievement> achievements;

    AchievementBuffer(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    @Override
    public Iterator<Achievement> iterator() {
        return new ArrayList<Achievement>(achievements).iterator();
    }

    public void close() {
        achievements.clear();
    }
}
