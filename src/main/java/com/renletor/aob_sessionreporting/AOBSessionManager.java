/*
 * Holds the current session and moves it through its life on app resume and pause. A resume either
 * continues the session or stops it and starts a new one. A pause pauses the session and starts
 * the background monitor. A new session queues a first-session report on the first ever session
 * and a start report after that. A stop queues a stop report only when the session is valid, then
 * drops the session.
 */
package com.renletor.aob_sessionreporting;

class AOBSessionManager {
    private AOBSession session;

    private static AOBSessionManager instance = null;

    // Lifecycle
    private AOBSessionManager() {

    }

    private static AOBSessionManager getInstance() {
        if (instance == null)
            instance = new AOBSessionManager();
        return instance;
    }

    // Methods
    private boolean shouldStartNewSession() {
        // With no session, a new one starts. A running session never restarts, and a session with
        // no pause time is kept. Otherwise a new one starts if the start time is in the future or
        // the inactivity exceeds the limit; for example, limit 600, pause 1000 and now 1700 give
        // 700, so a new one starts.
        if (session != null) {
            if (session.isRunning())
                return false;

            // A start time later than now means the clock moved backwards.
            if (session.getStartTime() - DateHelpers.now() > 0d) {
                if (AOBLogging.shouldLogInfo())
                    AOBLogging.logInfo("clock change detected (1)");
                return true;
            }

            double lastPauseTime = session.getLastPauseTime();
            if (lastPauseTime <= 0d) {
                if (AOBLogging.shouldLogWarn())
                    AOBLogging.logWarn("session has no pause time to evaluate");
                return false;
            }

            double inactiveTime = DateHelpers.now() - lastPauseTime;
            if (inactiveTime <= AOBReportingConfig.getSessionInactivityTimeLimit())
                return false;
        }
        return true;
    }

    // Interface
    static String getSessionDescription() {
        AOBSession session = getInstance().session;

        // With no session, each field is left blank; times are rounded to whole numbers.
        return "Start: " + (session != null ? Math.round(session.getStartTime()) : "") + "\n" +
                "Stop: " + (session != null ? Math.round(session.getStopTime()) : "") + "\n" +
                "Last Pause: " + (session != null ? Math.round(session.getLastPauseTime()) : "") + "\n" +
                "LastResume: " + (session != null ? Math.round(session.getLastResumeTime()) : "") + "\n" +
                "Total Duration: " + (session != null ? Math.round(session.getTotalDuration()) + "s" : "") + "\n" +
                "Current Time: " + Math.round(DateHelpers.now()) + "\n\n" +
                "UUID: " + (session != null ? session.getUid() : "") + "\n" +
                "OS: " + (session != null ? session.getOs() : "") + "\n" +
                "BB Version: " + (session != null ? session.getBBVersion() : "");
    }

    static void startNewSession() {
        getInstance().session = new AOBSession(DateHelpers.now());

        if (AOBLogging.shouldLogDebug())
            AOBLogging.logDebug("started new session " + getInstance().session);

        // The first-session flag is set whether or not that report type was filtered out, so only
        // one session per installation gets the first report.
        boolean hasSentSessionBefore = AOBInstallation.hasSentFirst();
        if (hasSentSessionBefore) {
            AOBStartSessionReport report = new AOBStartSessionReport(getInstance().session);
            AOBReportingManager.queueReportForTransmission(report);
        } else {
            AOBFirstSessionReport report = new AOBFirstSessionReport(getInstance().session);
            AOBReportingManager.queueReportForTransmission(report);
            AOBInstallation.setHasSentFirst();
        }
    }

    static void pauseSession() {
        if (getInstance().session != null) {
            getInstance().session.pause(DateHelpers.now());

            if (AOBLogging.shouldLogDebug())
                AOBLogging.logDebug("paused session " + getInstance().session);

            // The monitor started here is stopped at the start of the next resume.
            AOBReportBackgroundMonitor.start();
        }
    }

    static void resumeSession() {
        AOBReportBackgroundMonitor.stop();

        // An expired session is stopped before the new one replaces it.
        if (getInstance().shouldStartNewSession()) {
            if (getInstance().session != null)
                stopSession();
            startNewSession();
        } else if (getInstance().session != null) {
            getInstance().session.resume(DateHelpers.now());

            if (AOBLogging.shouldLogDebug())
                AOBLogging.logDebug("resumed session " + getInstance().session);
        }
    }

    static void stopSession() {
        if (getInstance().session != null) {
            // The stop is recorded at the last pause time, so the idle gap before this call is not
            // counted.
            if (getInstance().session.stop(getInstance().session.getLastPauseTime())) {
                AOBStopSessionReport report = new AOBStopSessionReport(getInstance().session);
                AOBReportingManager.queueReportForTransmission(report);
            }

            if (AOBLogging.shouldLogDebug())
                AOBLogging.logDebug("Stopped session " + getInstance().session);

            // The session is cleared even when the stop fails validation, so the next resume
            // starts fresh.
            clearSession();
        }
    }

    static void clearSession() {
        // Drops the session without queuing any stop report.
        getInstance().session = null;
    }
}
