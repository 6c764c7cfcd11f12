/*
 * Holds push consent flags in three groups: ad, night and per-game. setEnableAdPolicy and
 * setEnableNightPolicy create a policy with fixed key "1" or "2" on first use, and later calls
 * toggle that same object. Game policies sit in a map keyed by each policy's key. toString
 * serializes the whole object with NXJsonUtil.
 */
package kr.co.callalin.npaccount.push;

import com.callalin.core.util.NXJsonUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 광고/야간/게임별 푸시 수신 동의 여부 설정 클래스
 *
 */
public class NXPPushPolicies
{
	private static final String AD_PUSH_KEY = "1";
	private static final String NIGHT_PUSH_KEY = "2";

	private NXPPushPolicy adPolicy;
	private NXPPushPolicy nightPolicy;
	/**
	 * Holds at most one policy per key; a later put with the same key replaces the earlier one.
	 */
	private Map<String, NXPPushPolicy> gamePolicies = new HashMap<>();
	
	public void setEnableAdPolicy(boolean enable)
	{
		// A policy set through setAdPolicy keeps its own key here, because only its flag changes.
		if (adPolicy != null)
		{
			adPolicy.setEnabled(enable);
		}
		else
		{
			adPolicy = new NXPPushPolicy(AD_PUSH_KEY, enable);
		}
	}
	
	public NXPPushPolicy getAdPolicy()
	{
		return adPolicy;
	}
	
	public void setEnableNightPolicy(boolean enable)
	{
		if (nightPolicy != null)
		{
			nightPolicy.setEnabled(enable);
		}
		else
		{
			nightPolicy = new NXPPushPolicy(NIGHT_PUSH_KEY, enable);
		}
	}
	
	public NXPPushPolicy getNightPolicy()
	{
		return nightPolicy;
	}

	public void setGamePolicyEnable(String key, boolean enabled)
	{
		// An existing entry is updated in place; otherwise a new policy is stored under the same
		// key.
		NXPPushPolicy policy = gamePolicies.get(key);

		if (policy != null)
		{
			policy.setEnabled(enabled);
		}
		else
		{
			gamePolicies.put(key, new NXPPushPolicy(key, enabled));
		}
	}

	public NXPPushPolicy getGamePolicy(String key)
	{
		return gamePolicies.get(key);
	}

	/**
	 * Returns a fixed-size snapshot list in map iteration order, so adding to it throws. The
	 * policy objects in it are the same ones the map holds.
	 */
	public List<NXPPushPolicy> getGamePolicyList()
	{
		Collection<NXPPushPolicy> collection = gamePolicies.values();

		if (collection.size() == 0)
		{
			// An empty map gives an empty list, never null.
			return Arrays.asList(new NXPPushPolicy[0]);
		}

		return Arrays.asList(collection.toArray(new NXPPushPolicy[collection.size()]));
	}
	
	/**
	 * 게임별 수신 정책을 설정한다.
	 * 
	 * @param policy 게임별 수신 정책 ( '광고/야간/기본 수신 정책'은 등록 금지)
	 */
	public void putGamePolicy(NXPPushPolicy policy)
	{
		// A null policy is ignored.
		if (policy != null)
		{
			gamePolicies.put(policy.getKey(), policy);
		}
	}

	/**
	 * 광고 수신 정책을 설정한다.
	 * 
	 * @param adPolicy 광고 수신 정책 (key는 '1')
	 */
	public void setAdPolicy(NXPPushPolicy adPolicy)
	{
		// No key check is made. Passing null clears the policy, and the next setEnableAdPolicy
		// recreates it with key "1".
		this.adPolicy = adPolicy;
	}

	/**
	 * 야간 수신 정책을 설정한다.
	 * 
	 * @param nightPolicy 야간 수신 정책 (key는 '2')
	 */
	public void setNightPolicy(NXPPushPolicy nightPolicy)
	{
		this.nightPolicy = nightPolicy;
	}
	
	@Override
	public String toString()
	{
		return NXJsonUtil.toJsonString(this);
	}
}
