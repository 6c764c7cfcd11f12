/*
 * Holds a titled, coded plate entry whose meta is a raw, untyped Map.
 */
package kr.co.callalin.npaccount.auth.result.model;

import java.util.Map;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyPlateInfo extends NXClassInfo
{
    public String title;
    public String code;
    public Map meta;
}
