/*
 * Holds one coupon item with ids, name, quantity, service id, and the useableLevel and useableDay
 * integers.
 */
package kr.co.callalin.toy.api.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyCouponItemInfo extends NXClassInfo {
    public String itemID;
    public String itemName;
    public int quantity;
    public String serviceID;
    public int useableLevel;
    public int useableDay;
}
