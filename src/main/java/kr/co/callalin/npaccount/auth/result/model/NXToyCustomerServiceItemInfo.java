/*
 * Holds one customer service item as four strings: title, type, code and meta.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyCustomerServiceItemInfo extends NXClassInfo {
    public String title;
    public String type;
    public String meta;
    public String code;
}
