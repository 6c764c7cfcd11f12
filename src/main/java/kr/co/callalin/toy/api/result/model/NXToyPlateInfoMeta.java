/*
 * Holds plate metadata as four strings: method, url, meta and auth_Type.
 */
package kr.co.callalin.toy.api.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyPlateInfoMeta extends NXClassInfo
{
    public String method;
    public String url;
    public String meta;
    public String auth_Type;
}
