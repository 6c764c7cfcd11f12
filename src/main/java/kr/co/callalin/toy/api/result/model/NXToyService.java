/*
 * Holds service settings: login UI type, title, client id, nxkATL, linkGcidAsAuth, and the used
 * membership types as integers plus a raw Map of their details. Note that nxkATL is a String here
 * but an int in NXToyServiceInfo.
 */
package kr.co.callalin.toy.api.result.model;

import java.util.List;
import java.util.Map;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyService extends NXClassInfo {
    public String loginUIType;
    public String title;
    public String nxkATL;
    public List<Integer> useMemberships;
    public String clientId;
    public int linkGcidAsAuth;

    public Map useMembershipsInfo;
}
