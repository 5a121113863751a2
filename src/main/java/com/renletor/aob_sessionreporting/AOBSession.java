/*
 * A session record kept as properties. It holds start, stop, last pause and last resume times, the
 * active duration so far, and OS and version data captured at creation. pause adds the time since
 * the last resume to the total. resume starts a new active stretch unless the session is stopped.
 * stop pauses if needed, records the stop time and checks the total against the elapsed time. The
 * running flag lives only in memory.
 */
package com.renletor.aob_sessionreporting;

class AOBSession extends JFile {
    // Property keys
    static final String SessionIdKey = "sessionId";
    static final String SessionStartTimeKey = "startTime";
    static final String SessionStopTimeKey = "stopTime";
    static final String SessionTotalDurationKey = "totalDuration";
    static final String SessionOSKey = "os";
    static final String SessionSDKVersionKey = "sdkVersion";
    static final String SessionBBVersionKey = "bbVersion";
    static final String SessionAppVersionKey = "appVersion";
    static final String SessionReportingVersionKey = "reportingVersion";
    /**
     * These keys are private, so report classes cannot copy pause and resume times by key.
     */
    private static final String SessionLastPauseTimeKey = "lastPauseTime";
    private static final String SessionLastResumeTimeKey = "lastResumeTime";

    // Kept in memory only, not stored as a property
    private boolean isRunning;

    // Lifecycle
    AOBSession(double startTime) {
        setProperty(SessionIdKey, AOBReportingUtils.generateUUID());
        setProperty(SessionStartTimeKey, startTime);
        setProperty(SessionStopTimeKey, 0d);
        setProperty(SessionTotalDurationKey, 0d);
        setProperty(SessionOSKey, AOBReportingUtils.getOSVersion());
        setProperty(SessionSDKVersionKey, "0.0.0");
        setProperty(SessionBBVersionKey, AOBReportingUtils.getBuildBoxVersion());
        setProperty(SessionAppVersionKey, AOBReportingUtils.getApplicationVersion());
        setProperty(SessionReportingVersionKey, AOBReportingUtils.getReportingVersion());
        // Pause and resume both start at the start time, so the first pause measures from the
        // start. For example, a start at 100 and a pause at 160 give a total of 60.
        setProperty(SessionLastPauseTimeKey, startTime);
        setProperty(SessionLastResumeTimeKey, startTime);

        isRunning = true;
    }

    /**
     * isRunning keeps its default of false here, so a restored session rejects pause and accepts
     * resume.
     */
    AOBSession(JValue json) {
        super(json);
    }

    // Convenience getters
    boolean isRunning() {
        return isRunning;
    }

    String getUid() {
        return getProperty(SessionIdKey).toString();
    }

    double getStartTime() {
        return getProperty(SessionStartTimeKey).toDouble();
    }

    double getStopTime() {
        return getProperty(SessionStopTimeKey).toDouble();
    }

    double getLastPauseTime() {
        return getProperty(SessionLastPauseTimeKey).toDouble();
    }

    double getLastResumeTime() {
        return getProperty(SessionLastResumeTimeKey).toDouble();
    }

    double getTotalDuration() {
        return getProperty(SessionTotalDurationKey).toDouble();
    }

    String getOs() {
        return getProperty(SessionOSKey).toString();
    }

    String getSdkVersion() {
        return getProperty(SessionSDKVersionKey).toString();
    }

    String getBBVersion() {
        return getProperty(SessionBBVersionKey).toString();
    }

    String getAppVersion() {
        return getProperty(SessionAppVersionKey).toString();
    }

    // Setters
    void setStopTime(double value) {
        setProperty(SessionStopTimeKey, value);
    }

    void setLastPauseTime(double value) {
        setProperty(SessionLastPauseTimeKey, value);
    }

    void setLastResumeTime(double value) {
        setProperty(SessionLastResumeTimeKey, value);
    }

    void setTotalDuration(double value) {
        setProperty(SessionTotalDurationKey, value);
    }

    // Methods
    void pause(double pauseTime) {
        if (!isRunning) {
            if (AOBLogging.shouldLogWarn())
                AOBLogging.logWarn("pausing a paused session?");
            return;
        }

        // The pause time is stored before the resume check, so it is recorded even when that check
        // returns early.
        setLastPauseTime(pauseTime);

        // A resume time of zero counts as none. The early return leaves the total unchanged and
        // the session still running.
        if (getLastResumeTime() == 0d) {
            if (AOBLogging.shouldLogError())
                AOBLogging.logError("session has no resume time");
            return;
        }

        // Example: total 60, last resume 200 and pause 230 give a total of 90.
        setTotalDuration(getTotalDuration() + pauseTime - getLastResumeTime());
        isRunning = false;
    }

    void resume(double resumeTime) {
        if (isRunning) {
            if (AOBLogging.shouldLogWarn())
                AOBLogging.logWarn("resuming a running session?");
            return;
        }

        // A stop time above zero marks a stopped session, which can never resume.
        if (getStopTime() > 0d) {
            if (AOBLogging.shouldLogError())
                AOBLogging.logError("refusing to resume stopped session");
            return;
        }

        setLastResumeTime(resumeTime);
        isRunning = true;
    }

    boolean stop(double stopTime) {
        // Pausing first adds the last active stretch to the total before it is checked.
        if (isRunning)
            pause(stopTime);

        setStopTime(stopTime);

        double totalDuration = getTotalDuration();
        // The stop time is stored even when the session is invalid. For example, start 100, stop
        // 150 and total 60 fail, because 50 is less than 60.
        if (totalDuration < 0d || (stopTime - getStartTime()) < totalDuration) {
            if (AOBLogging.shouldLogError())
                AOBLogging.logError("invalid session: [" + getStartTime() + " - " + stopTime + "], " + totalDuration + " sec.");
            return false;
        }

        return true;
    }
}
