/*
 * Holds banner data: an image URL, button text, and two landing targets (one for the image and one
 * for the banner), each given as a type, info and URL.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyBanner extends NXClassInfo
{
    public String buttonText;
    public String imgLandInfo;
    public int imgLandType;
    public String imgLandURL;
    public String imgURL;
    public String landInfo;
    public int landType;
    public String landURL;
    public int sn;
}
