/*
 * Groups a titled list of plate entries under a numeric group.
 */
package kr.co.callalin.npaccount.auth.result.model;

import java.util.List;

public class NXToyBasePlate {
    public String title;
    public int group;
    public List<NXToyPlateInfo> items;
}
