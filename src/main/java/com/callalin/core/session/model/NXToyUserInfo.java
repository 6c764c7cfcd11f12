package com.callalin.core.session.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyUserInfo extends NXClassInfo
{
    public long npsn;
    public String subID;
    public String pictureUrl;
    public int memType;
    public String email;
    public String name;
    public int gender;
    public String firstName;
    public String middleName;
    public String lastName;
    public String birthDay;
    public int age_range_min;
    public int age_range_max;
    public String memID;
    public String gcid;

    public String gpgId;
    public String agcId;
    public String thirdPartyToken;

    /**
     * Copies every field of src into this object; a string field whose source is null keeps its
     * current value here instead of being cleared.
     */
    public void copyFrom(NXToyUserInfo src)
    {
        // Primitive fields are always overwritten, even with zero.
        memType = src.memType;
        npsn = src.npsn;
        if (src.subID != null)
            subID = new String(src.subID);
        if (src.pictureUrl != null)
            pictureUrl = new String(src.pictureUrl);
        if (src.name != null)
            name = new String(src.name);
        if (src.memID != null)
            memID = new String(src.memID);
        age_range_max = src.age_range_max;
        age_range_min = src.age_range_min;
        if (src.email != null)
            email = new String(src.email);
        gender = src.gender;
        if (src.birthDay != null)
            birthDay = new String(src.birthDay);
        if (src.firstName != null)
            firstName = new String(src.firstName);
        if (src.middleName != null)
            middleName = new String(src.middleName);
        if (src.lastName != null)
            lastName = new String(src.lastName);
        if (src.gcid != null)
            gcid = new String(src.gcid);
        if (src.gpgId != null)
            gpgId = new String(src.gpgId);
        if (src.agcId != null)
            agcId = new String(src.agcId);
        if (src.thirdPartyToken != null)
            thirdPartyToken = new String(src.thirdPartyToken);
    }
}
