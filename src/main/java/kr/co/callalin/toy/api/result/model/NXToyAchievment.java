package kr.co.callalin.toy.api.result.model;

import kr.co.callalin.mdev.reflect.NXClassInfo;

/**
 * Step counts are plain ints with no range checks here.
 */
public class NXToyAchievment  extends NXClassInfo {
    public String achievementID;
    public String name;
    public int state;
    public int type;
    public int currentSteps;
    public int totalSteps;
}
