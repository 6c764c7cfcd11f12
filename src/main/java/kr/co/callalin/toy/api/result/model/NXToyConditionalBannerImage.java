/*
 * Holds one image inside a banner: its URL and four edge coordinates.
 */
package kr.co.callalin.toy.api.result.model;

public class NXToyConditionalBannerImage {
    public String imgURL;
    public int left, top, right, bottom;
}
