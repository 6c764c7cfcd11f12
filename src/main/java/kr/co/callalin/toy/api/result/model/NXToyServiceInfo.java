/*
 * Holds a smaller service record with a title, an int nxkATL and the useMemberships integer list.
 */
package kr.co.callalin.toy.api.result.model;

import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyServiceInfo extends NXClassInfo {
    public String title;
    public int nxkATL;
    public List<Integer> useMemberships;
}
