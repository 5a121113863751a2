/*
 * Public entry point for the host app. initialize stores the application context, creates the
 * storage folders and records the version string it is given. Every other call except the
 * log-level setters does nothing until initialize has run. Each method wraps its work in a
 * catch-all that logs at error level, so exceptions do not reach the host app. Ad calls build a
 * report and queue it for sending.
 */
package com.renletor.aob_sessionreporting;

import android.content.Context;

public class AOBReporting
{
    /**
     * Set as the first step of initialize and never reset.
     */
    private static boolean _isInitialized = false;

    public static void initialize(Context aContext, String buildboxVersion)
    {
        try {
            _isInitialized = true;
            // The context must be set before makeDirectories, which reads it to find the files
            // directory.
            AOBContext.setContext(aContext);
            AOBDirectories.makeDirectories();
            AOBReportingUtils.setBuildBoxVersion(buildboxVersion);
        }
        catch(Exception ex) {
            if(AOBLogging.shouldLogError()) {
                AOBLogging.logError("Encountered error in initialize() - " + ex);
            }
        }
    }

    public static void startOrResumeSessionReporting()
    {
        try {
            if (_isInitialized) {
                // On foreground the reporting manager is told first, and then the session resumes.
                AOBReportingManager.appForegrounding();
                AOBSessionManager.resumeSession();
            }
        }
        catch(Exception ex) {
            if(AOBLogging.shouldLogError()) {
                AOBLogging.logError("Encountered error in startSessionReporting() - " + ex);
            }
        }
    }

    public static void pauseSessionReporting()
    {
        try {
            // Pausing runs in the reverse order: the session pauses first, then the reporting
            // manager is told of the background.
            if (_isInitialized) {
                AOBSessionManager.pauseSession();
                AOBReportingManager.appBackgrounding();
            }
        }
        catch(Exception ex) {
            if(AOBLogging.shouldLogError()) {
                AOBLogging.logError("Encountered error in pauseSessionReporting() - " + ex);
            }
        }
    }

    /**
     * Stops the background monitor first so its worker cannot end the session a second time, then
     * stops the session.
     */
    public static void stopSessionReporting()
    {
        try {
            if (_isInitialized) {
                AOBReportBackgroundMonitor.stop();
                AOBSessionManager.stopSession();
            }
        }
        catch(Exception ex) {
            if(AOBLogging.shouldLogError()) {
                AOBLogging.logError("Encountered error in stopSessionReporting() - " + ex);
            }
        }
    }

    /**
     * Returns the placeholder text before initialization or on any exception; otherwise it passes
     * on whatever the session manager returns.
     */
    public static String getSessionDescription()
    {
        try {
            if(_isInitialized) {
                return AOBSessionManager.getSessionDescription();
            } else {
                return "[Encountered error]";
            }
        }
        catch(Exception ex) {
            if(AOBLogging.shouldLogError()) {
                AOBLogging.logError("Encountered error in getSessionDescription() - " + ex);
            }
            return "[Encountered error]";
        }
    }

    /**
     * The ad-attempt methods differ only in the factory they use. Each report gets its own event
     * ID and goes to the reporting manager's queue instead of being sent here.
     */
    public static void bannerAdAttempt(String networkName, boolean didFill)
    {
        try {
            if (_isInitialized) {
                AOBAdAttemptReport report = AOBAdAttemptReport.createBannerReport(networkName, didFill);
                AOBReportingManager.queueReportForTransmission(report);
            }
        }
        catch(Exception ex) {
            if(AOBLogging.shouldLogError()) {
                AOBLogging.logError("Encountered error in bannerAdAttempt() - " + ex);
            }
        }
    }

    public static void interstitialAdAttempt(String networkName, boolean didFill)
    {
        try {
            if (_isInitialized) {
                AOBAdAttemptReport report = AOBAdAttemptReport.createInterstitialReport(networkName, didFill);
                AOBReportingManager.queueReportForTransmission(report);
            }
        }
        catch(Exception ex) {
            if(AOBLogging.shouldLogError()) {
                AOBLogging.logError("Encountered error in interstitialAdAttempt() - " + ex);
            }
        }
    }

    public static void rewardedVideoAdAttempt(String networkName, boolean didFill)
    {
        try {
            if (_isInitialized) {
                AOBAdAttemptReport report = AOBAdAttemptReport.createRewardedVideoReport(networkName, didFill);
                AOBReportingManager.queueReportForTransmission(report);
            }
        }
        catch(Exception ex) {
            if(AOBLogging.shouldLogError()) {
                AOBLogging.logError("Encountered error in rewardedVideoAdAttempt() - " + ex);
            }
        }
    }

    /**
     * The zone variants add the zone ID and go to the zone-attempt URL under their own type
     * string.
     */
    public static void bannerAdZoneAttempt(String networkName, String zoneId, boolean didFill)
    {
        try {
            if (_isInitialized) {
                AOBAdZoneAttemptReport report = AOBAdZoneAttemptReport.createBannerReport(networkName, zoneId, didFill);
                AOBReportingManager.queueReportForTransmission(report);
            }
        }
        catch(Exception ex) {
            if(AOBLogging.shouldLogError()) {
                AOBLogging.logError("Encountered error in bannerAdZoneAttempt() - " + ex);
            }
        }
    }

    public static void interstitialAdZoneAttempt(String networkName, String zoneId, boolean didFill)
    {
        try {
            if (_isInitialized) {
                AOBAdZoneAttemptReport report = AOBAdZoneAttemptReport.createInterstitialReport(networkName, zoneId, didFill);
                AOBReportingManager.queueReportForTransmission(report);
            }
        }
        catch(Exception ex) {
            if(AOBLogging.shouldLogError()) {
                AOBLogging.logError("Encountered error in interstitialAdZoneAttempt() - " + ex);
            }
        }
    }

    public static void rewardedVideoAdZoneAttempt(String networkName, String zoneId, boolean didFill)
    {
        try {
            if (_isInitialized) {
                AOBAdZoneAttemptReport report = AOBAdZoneAttemptReport.createRewardedVideoReport(networkName, zoneId, didFill);
                AOBReportingManager.queueReportForTransmission(report);
            }
        }
        catch(Exception ex) {
            if(AOBLogging.shouldLogError()) {
                AOBLogging.logError("Encountered error in rewardedVideoAdZoneAttempt() - " + ex);
            }
        }
    }

    /**
     * Deletes every file in both storage folders, installation.json included. If the installation
     * has not yet been loaded in this process, the next access creates a new UUID.
     */
    public static void clearCache()
    {
        try {
            if (_isInitialized) {
                AOBDirectories.clear();
            }
        }
        catch(Exception ex) {
            if(AOBLogging.shouldLogError()) {
                AOBLogging.logError("Encountered error in clearCache() - " + ex);
            }
        }
    }

    /**
     * The log-level setters work without initialization. The level starts at error, so only error
     * lines appear until one of these is called.
     */
    public static void setLogLevelToError() { AOBLogging.setLogLevel(AOBLogging.AOBLogLevel.AOBLogLevelError); }

    public static void setLogLevelToWarn() { AOBLogging.setLogLevel(AOBLogging.AOBLogLevel.AOBLogLevelWarn); }

    public static void setLogLevelToInfo() { AOBLogging.setLogLevel(AOBLogging.AOBLogLevel.AOBLogLevelInfo); }

    public static void setLogLevelToDebug() { AOBLogging.setLogLevel(AOBLogging.AOBLogLevel.AOBLogLevelDebug); }

    public static void setLogLevelToVerbose() { AOBLogging.setLogLevel(AOBLogging.AOBLogLevel.AOBLogLevelVerbose); }

    public static void setLogLevelToSuperVerbose() { AOBLogging.setLogLevel(AOBLogging.AOBLogLevel.AOBLogLevelSuperVerbose); }

}
