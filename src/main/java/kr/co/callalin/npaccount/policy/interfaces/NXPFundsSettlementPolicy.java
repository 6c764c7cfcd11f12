package kr.co.callalin.npaccount.policy.interfaces;

import android.content.Context;

import kr.co.callalin.toy.listener.NPListener;

/**
 * The funds settlement (purchase limit by age) policy of one policy API version.
 */
public interface NXPFundsSettlementPolicy {
    /**
     * Reads this version's funds settlement policy; the outcome goes to listener.
     */
    void getPolicy(Context applicationContext, NPListener listener);

    /**
     * The interface fixes no format for birth; each version's implementation decides it.
     */
    void putPolicy(Context applicationContext, String birth, NPListener listener);
}
