/*
 * Holds the result of a token check: a numeric code and a message.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyValidateToken extends NXClassInfo
{
    public int code;
    public String message;
}
