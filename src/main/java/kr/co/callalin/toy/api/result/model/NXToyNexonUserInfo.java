/*
 * Holds a member profile: serial number, id, nickname, two profile image URLs, main and sub auth
 * levels, age, sex, write status and a boolean membership flag.
 */
package kr.co.callalin.toy.api.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyNexonUserInfo extends NXClassInfo
{
    public long NexonSN;
    public String NexonID;
    public String NickName;
    public String NexonProfileThumbnailImageUrl_130;
    public String NexonProfileDetailImageUrl;
    public int MainAuthLevel;
    public int SubAuthLevel;
    public int Age;
    public int Sex;
    public int WriteStatus;
    public boolean Membership;
}
