package com.lanlevel.nxsignal;

/**
 * The settings given to NxSignal.start: the environment whose server URLs are read from the
 * configuration ("dev", "stage" or "prod"), the log level and console output, whether launch
 * events are tracked automatically, and an optional configuration JSON used when no stored
 * configuration is valid.
 */
public class NxSignalOptions {

    /**
     * The defaults are the prod environment, a null log level, no console output and no automatic
     * launch tracking.
     */
    private String environment = "prod";
    private String logLevel = null;
    private String config = null;
    private boolean outputLoggingToConsole = false;
    private boolean autoTrackLaunchEvents = false;

    public String getEnvironment() {
        return environment;
    }

    /**
     * The value is not checked here. It must be an environment whose URLs the configuration lists.
     */
    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getLogLevel() {
        return logLevel;
    }

    /**
     * A null or unknown level leaves the logger's level unchanged when it is passed to
     * NxLogger.setCurrentLogLevelFromString.
     */
    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * @return The configuration JSON passed in, or null to use the one embedded in the app.
     */
    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public boolean isOutputLoggingToConsole() {
        return outputLoggingToConsole;
    }

    /**
     * NxLogger reads this flag from the current options on every call, so a change takes effect at
     * once.
     */
    public void setOutputLoggingToConsole(boolean outputLoggingToConsole) {
        this.outputLoggingToConsole = outputLoggingToConsole;
    }

    public boolean isAutoTrackLaunchEvents() {
        return autoTrackLaunchEvents;
    }

    public void setAutoTrackLaunchEvents(boolean autoTrackLaunchEvents) {
        this.autoTrackLaunchEvents = autoTrackLaunchEvents;
    }
}
