/*
 * Carries one achievement's id, name, numeric state and type, with progress as currentSteps out of
 * totalSteps.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyAchievment  extends NXClassInfo {
    public String achievementID;
    public String name;
    public int state;
    public int type;
    public int currentSteps;
    public int totalSteps;
}
