/*
 * Holds a coupon result, pairing a contractID with its list of coupon items.
 */
package kr.co.callalin.toy.api.result.model;

import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyCouponInfo extends NXClassInfo {
    public String contractID;
    public List<NXToyCouponItemInfo> items;
}
