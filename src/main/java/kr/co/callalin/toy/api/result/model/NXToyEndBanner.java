/*
 * Holds the same banner fields as NXToyBanner, but every field, including both landing types and
 * sn, is a String rather than an int.
 */
package kr.co.callalin.toy.api.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyEndBanner extends NXClassInfo {
    public String buttonText;
    public String imgLandInfo;
    public String imgLandType;
    public String imgLandURL;
    public String imgURL;
    public String landInfo;
    public String landType;
    public String landURL;
    public String sn;
}
