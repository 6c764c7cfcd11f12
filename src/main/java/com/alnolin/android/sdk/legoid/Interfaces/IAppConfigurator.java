package com.alnolin.android.sdk.legoid.Interfaces;

import com.alnolin.android.sdk.core.ConnectionErrors;

/**
 * This interface takes callbacks from the AppConfigurator
 * class.
 */
public interface IAppConfigurator {
    /**
     * Called if the app configuration was loaded successfully
     */
    void onApConfiguratorComplete();

    /**
     * Called if the app configuration could not be loaded
     */
    void onAppConfiguratorFailed(String error);

    /**
     * Called if the appconfigurator is cancelled
     */
    void onAppConfiguratorRequestCancelled(Boolean cancelled);

    /**
     * Called if an error occurres during communication with webservice
     */
    void onAppConfiguratorRequestFailed(ConnectionErrors err, String desc);
}
