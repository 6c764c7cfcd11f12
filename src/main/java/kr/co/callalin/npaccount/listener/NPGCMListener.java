package kr.co.callalin.npaccount.listener;

/**
 * Result code of the push (GCM) registration.
 */
public interface NPGCMListener {
    /**
     * resultCode is a plain int, and its values are not defined here.
     */
    void onResult(int resultCode);
}
