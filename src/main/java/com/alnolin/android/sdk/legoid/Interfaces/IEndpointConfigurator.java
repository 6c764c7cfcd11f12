package com.alnolin.android.sdk.legoid.Interfaces;

import com.alnolin.android.sdk.core.ConnectionErrors;

/**
 * This interface takes callbacks from the EndpointConfigurator
 * class.
 */
public interface IEndpointConfigurator {
    /**
     * Called if the endpoint configuration was loaded successfully
     */
    void onEndpointConfiguratorComplete();

    /**
     * Called if the endpoint configuration could not be loaded
     */
    void onEndpointConfiguratorFailed(String error);

    /**
     * Called if the endpointconfiguratorrequest has been cancelled
     */
    void onEndpointConfiguratorRequestCancelled(Boolean cancelled);

    /**
     * Called if the endpointconfiguratorrequest failed
     */
    void onEndpointConfiguratorRequestFailed(ConnectionErrors err, String desc);
}
