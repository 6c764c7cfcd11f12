/*
 * Holds one button inside a banner: a type, four edge coordinates, and link and meta strings.
 */
package kr.co.callalin.toy.api.result.model;

public class NXToyConditionalBannerButton {
    public int type;
    public int left, top, right, bottom;
    public String urlScheme;
    public String url;
    public String meta;
    public String pid;
}
