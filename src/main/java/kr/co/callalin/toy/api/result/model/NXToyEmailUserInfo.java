package kr.co.callalin.toy.api.result.model;

import kr.co.callalin.mdev.reflect.NXClassInfo;

/**
 * Holds only the id string.
 */
public class NXToyEmailUserInfo extends NXClassInfo
{
    public String id;
}
