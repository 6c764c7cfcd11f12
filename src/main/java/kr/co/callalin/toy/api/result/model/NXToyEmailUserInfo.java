/*
 * Wraps a single string id for an email user.
 */
package kr.co.callalin.toy.api.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyEmailUserInfo extends NXClassInfo
{
    public String id;
}
