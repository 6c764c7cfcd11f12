/*
 * Places one promotion banner by id, using width, height, four edge offsets, rotation and float
 * opacity. It also carries frequency, maximum and touchEvent values, plus the button and image
 * lists drawn on it.
 */
package kr.co.callalin.toy.api.result.model;

import java.util.List;

public class NXToyBannerPromotion {
    public int bannerId;
    public int frequency;
    public int maximum;
    public int width;
    public int height;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int rotation;
    public float opacity;
    public List<NXToyConditionalBannerButton> buttonList;
    public List<NXToyConditionalBannerImage> imgList;
    public int touchEvent;
}
