/*
 * Holds the reporting settings as properties of one lazily created instance. On the first static
 * getter call, the constructor reads the stored data file or, if it is absent, fills in defaults.
 * It then asks a remote endpoint for new settings once the last update time plus the update
 * interval has passed. The network call runs on a background thread. On any non-null reply it
 * loads the reply into this same instance and writes it back to the data file. Getters called
 * before that reply arrives see the stored or default values.
 */
package com.renletor.aob_sessionreporting;

import java.io.File;

class AOBReportingConfig extends JFile {
    /**
     * Resolved through AOBDirectories.getDataFile by the load, save and delete paths, so all three
     * act on the same file.
     */
    private static final String ConfigFileName = "config.dat";

    // Property keys
    private static final String ConfigSerializationKeyTransmitReportsImmediately = "ConfigSerializationKeyTransmitReportsImmediately";
    private static final String ConfigSerializationKeyTransmitReportsOnApplicationBackgrounding = "ConfigSerializationKeyTransmitReportsOnApplicationBackgrounding";
    private static final String ConfigSerializationKeyTransmitReportsOnApplicationForegrounding = "ConfigSerializationKeyTransmitReportsOnApplicationForegrounding";
    private static final String ConfigSerializationKeyReportTemporaryFailureLimit = "ConfigSerializationKeyReportTemporaryFailureLimit";
    private static final String ConfigSerializationKeySessionInactivityTimeLimit = "ConfigSerializationKeySessionInactivityTimeLimit";
    private static final String ConfigSerializationKeyConfigUpdateInterval = "ConfigSerializationKeyConfigUpdateInterval";
    private static final String ConfigSerializationKeyUserSessionBackgroundTimeoutSeconds = "ConfigSerializationKeyUserSessionBackgroundTimeoutSeconds";
    private static final String ConfigSerializationKeySendStartSessionReports = "ConfigSerializationKeySendStartSessionReports";
    private static final String ConfigSerializationKeySendStopSessionReports = "ConfigSerializationKeySendStopSessionReports";
    private static final String ConfigSerializationKeySendFirstSessionReports = "ConfigSerializationKeySendFirstSessionReports";
    private static final String ConfigSerializationKeySendAdAttemptReports = "ConfigSerializationKeySendAdAttemptReports";
    private static final String ConfigSerializationKeySendAdZoneAttemptReports = "ConfigSerializationKeySendAdZoneAttemptReports";

    // For update req
    private static final String ConfigSerializationKeyAppKey = "ConfigSerializationKeyAppKey";
    private static final String ConfigSerializationKeyAppVersion = "ConfigSerializationKeyAppVersion";
    private static final String ConfigSerializationKeySDKVersion = "ConfigSerializationKeySDKVersion";

    // config guts
    private AOBReportingConfig() {
        // If a stored file exists, defaults are never applied, so loadDefaultConfig never fills
        // keys the file lacks.
        if (!loadStoredConfig())
            loadDefaultConfig();

        // Runs inside the constructor, so the first getter call by any caller can start the remote
        // update thread.
        updateIfNeeded();
    }

    private static AOBReportingConfig instance = null;
    /**
     * The instance is built on first use, and each static getter goes through here.
     */
    private static AOBReportingConfig getInstance() {
        if (instance == null)
            instance = new AOBReportingConfig();
        return instance;
    }

    // Properties
    static boolean getTransmitReportsOnApplicationBackgrounding() {
        return getInstance().getProperty(ConfigSerializationKeyTransmitReportsOnApplicationBackgrounding).toLogical();
    }

    static boolean getTransmitReportsOnApplicationForegrounding() {
        return getInstance().getProperty(ConfigSerializationKeyTransmitReportsOnApplicationForegrounding).toLogical();
    }

    static boolean getTransmitReportsImmediately() {
        return getInstance().getProperty(ConfigSerializationKeyTransmitReportsImmediately).toLogical();
    }

    /**
     * Compared by AOBSessionManager against now minus the last pause time, so it uses the units of
     * DateHelpers.now; the default is 600.
     */
    static double getSessionInactivityTimeLimit() {
        return getInstance().getProperty(ConfigSerializationKeySessionInactivityTimeLimit).toDouble();
    }

    /**
     * The default is 60.
     */
    static double getUserSessionBackgroundTimeoutSeconds() {
        return getInstance().getProperty(ConfigSerializationKeyUserSessionBackgroundTimeoutSeconds).toDouble();
    }

    static boolean getSendStartSessionReports() {
        return getInstance().getProperty(ConfigSerializationKeySendStartSessionReports).toLogical();
    }

    static boolean getSendStopSessionReports() {
        return getInstance().getProperty(ConfigSerializationKeySendStopSessionReports).toLogical();
    }

    static boolean getSendFirstSessionReports() {
        return getInstance().getProperty(ConfigSerializationKeySendFirstSessionReports).toLogical();
    }

    static boolean getSendAdAttemptReports() {
        return getInstance().getProperty(ConfigSerializationKeySendAdAttemptReports).toLogical();
    }

    static boolean getSendAdZoneAttemptReports() {
        return getInstance().getProperty(ConfigSerializationKeySendAdZoneAttemptReports).toLogical();
    }

    /**
     * Unlike the static getters, this is an instance method. It is reached from the constructor
     * before instance is assigned, and going through getInstance there would build a second
     * instance.
     */
    private double getConfigUpdateInterval() {
        return getProperty(ConfigSerializationKeyConfigUpdateInterval).toDouble();
    }

    // Update stuff
    private void updateIfNeeded() {
        if (shouldUpdateFromRemote()) {
            if (AOBLogging.shouldLogDebug())
                AOBLogging.logDebug("Config is stale. Updating.");
            updateConfigFromRemote();
        }
        else if (AOBLogging.shouldLogDebug())
            AOBLogging.logDebug("Config is not stale. Update skipped.");
    }

    private boolean shouldUpdateFromRemote() {
        double configUpdateTime = AOBInstallation.getConfigLastUpdateTime();
        // Example: last update 1000 and interval 86400 give 87400, so an update happens only once
        // now exceeds 87400. A last update time of zero or below gives 0, so any positive now
        // forces an update.
        double timeForNextUpdate = configUpdateTime > 0d ? configUpdateTime + getConfigUpdateInterval() : 0d;
        return DateHelpers.now() > timeForNextUpdate;
    }

    // Disk IO
    private void deleteConfig() {
        File configFile = AOBDirectories.getDataFile(ConfigFileName);
        // A failed delete is only logged at info level and is otherwise ignored.
        if (!configFile.delete() && AOBLogging.shouldLogInfo())
            AOBLogging.logInfo("Could not delete config " + configFile.getAbsolutePath());
    }

    private boolean loadStoredConfig() {
        File configFile = AOBDirectories.getDataFile(ConfigFileName);
        // Returns true whenever the file exists, whatever load does with its contents.
        if (configFile.exists()) {
            load(configFile);
            return true;
        }
        return false;
    }

    private void saveConfig() {
        save(AOBDirectories.getDataFile(ConfigFileName));
    }

    // Defaults
    private void loadDefaultConfig() {
        // By default every transmit and send flag is true, and the numeric limits are stored as
        // doubles.
        setProperty(ConfigSerializationKeyTransmitReportsImmediately, true);
        setProperty(ConfigSerializationKeyTransmitReportsOnApplicationBackgrounding, true);
        setProperty(ConfigSerializationKeyTransmitReportsOnApplicationForegrounding, true);
        setProperty(ConfigSerializationKeyReportTemporaryFailureLimit, 3d);
        setProperty(ConfigSerializationKeySessionInactivityTimeLimit, 600d);
        setProperty(ConfigSerializationKeyConfigUpdateInterval, 86400d);
        setProperty(ConfigSerializationKeyUserSessionBackgroundTimeoutSeconds, 60d);

        setProperty(ConfigSerializationKeySendStartSessionReports, true);
        setProperty(ConfigSerializationKeySendStopSessionReports, true);
        setProperty(ConfigSerializationKeySendFirstSessionReports, true);
        setProperty(ConfigSerializationKeySendAdAttemptReports, true);
        setProperty(ConfigSerializationKeySendAdZoneAttemptReports, true);
    }

    private void updateConfigFromRemote() {
        // The timestamp is recorded before the request is made. A failed or null reply still
        // counts as an update, and no retry happens until the interval passes again.
        AOBInstallation.setConfigLastUpdateTime(DateHelpers.now());

        // The request body is a table holding the app ID, app version and reporting version,
        // serialized to JSON.
        final JValue configParameters = JValue.table();
        configParameters.set(ConfigSerializationKeyAppKey, AOBReportingUtils.getApplicationID());
        configParameters.set(ConfigSerializationKeyAppVersion, AOBReportingUtils.getApplicationVersion());
        configParameters.set(ConfigSerializationKeySDKVersion, AOBReportingUtils.getReportingVersion());

        // The POST runs off the calling thread, so the constructor and the getter that triggered
        // it return without waiting.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String response = NetworkHelpers.postData(AOBURLs.ConfigURL, configParameters.toJSON());
                // A null reply leaves both the in-memory properties and the stored file unchanged.
                if (response != null) {
                    load(response);
                    // Saving after load lets the next process start pick up the remote values
                    // through loadStoredConfig.
                    saveConfig();
                }
            }
        });

        thread.start();
    }
}
