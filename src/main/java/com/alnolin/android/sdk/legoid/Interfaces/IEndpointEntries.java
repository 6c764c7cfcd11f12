package com.alnolin.android.sdk.legoid.Interfaces;

/**
 * This interface takes endpoint entry callbacks,
 * for getting the Accountapi gateway url.
 */
public interface IEndpointEntries {
    /**
     * Called if the Accountapi gateway URL is available
     */
    void onEndpointEntriesAccountAPIComplete(String accountUrl);
}
