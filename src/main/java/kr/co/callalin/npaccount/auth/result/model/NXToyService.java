/*
 * Public-field data holder extending NXClassInfo that describes a service's login setup, client id
 * and memberships; terms and policy API versions default to 1.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.List;
import java.util.Map;

public class NXToyService extends NXClassInfo {
	public String title;
	public int linkGcidAsAuth;
	public String loginUIType;
	public String clientId;
	public List<Integer> useMemberships;
	public Map useMembershipsInfo;
	public int termsApiVer = 1;
	public int policyApiVer = 1;
	public String nxkATL;
}
