package kr.co.callalin.npaccount.policy.interfaces;

import android.content.Context;

import kr.co.callalin.toy.listener.NPListener;

/**
 * The phone number collection policy of one policy API version.
 */
public interface NXPPhoneNumberPolicy {
    void hasPolicy(Context context, NPListener listener);

    void getPolicy(Context context, String phoneNumber, NPListener listener);

    /**
     * Unlike hasPolicy and getPolicy, put and delete take no Context, so callers need none.
     */
    void putPolicy(String phoneNumber, NPListener listener);

    void deletePolicy(String phoneNumber, NPListener listener);
}
