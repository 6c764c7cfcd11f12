package kr.co.callalin.toy.api.result.model;

import kr.co.callalin.mdev.reflect.NXClassInfo;

/**
 * A result code paired with a message.
 */
public class NXToyValidateToken extends NXClassInfo
{
    public int code;
    public String message;
}
