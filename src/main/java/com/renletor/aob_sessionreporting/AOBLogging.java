/*
 * Filters log lines and writes them to Android's Log under a fixed tag. Callers check a shouldLog
 * method before they build the message, so no string concatenation happens when the level is off.
 */
package com.renletor.aob_sessionreporting;

import android.util.Log;

class AOBLogging
{
    private static final String TAG = "RenleTor";

    /**
     * Order matters: levels are compared by ordinal, from most severe (error, 0) to most detailed
     * (super verbose, 5).
     */
    enum AOBLogLevel
    {
        AOBLogLevelError,
        AOBLogLevelWarn,
        AOBLogLevelInfo,
        AOBLogLevelDebug,
        AOBLogLevelVerbose,
        AOBLogLevelSuperVerbose,
    }

    private static AOBLogLevel currentLogLevel = AOBLogLevel.AOBLogLevelError;

    static void setLogLevel(AOBLogLevel aLogLevel)
    {
        currentLogLevel = aLogLevel;
    }

    private static boolean shouldLog(AOBLogLevel logLevel) {
        // A level is logged when its ordinal is at most the current one. For example, with the
        // current level at Info (2), Warn (1) passes and Debug (3) does not.
        return logLevel.ordinal() <= currentLogLevel.ordinal();
    }

    static boolean shouldLogError() {
        return shouldLog(AOBLogLevel.AOBLogLevelError);
    }

    static boolean shouldLogWarn() {
        return shouldLog(AOBLogLevel.AOBLogLevelWarn);
    }

    static boolean shouldLogInfo() {
        return shouldLog(AOBLogLevel.AOBLogLevelInfo);
    }

    static boolean shouldLogDebug() {
        return shouldLog(AOBLogLevel.AOBLogLevelDebug);
    }

    static boolean shouldLogVerbose() {
        return shouldLog(AOBLogLevel.AOBLogLevelVerbose);
    }

    static boolean shouldLogSuperVerbose() {
        return shouldLog(AOBLogLevel.AOBLogLevelSuperVerbose);
    }

    static void logError(String contents)
    {
        Log.e(TAG, contents);
    }

    static void logWarn(String contents)
    {
        Log.w(TAG, contents);
    }

    static void logInfo(String contents)
    {
        Log.i(TAG, contents);
    }

    static void logDebug(String contents)
    {
        Log.d(TAG, contents);
    }

    static void logVerbose(String contents)
    {
        Log.v(TAG, contents);
    }

    /**
     * Written at Android's verbose priority, the same as logVerbose; only the shouldLog checks
     * tell the two apart.
     */
    static void logSuperVerbose(String contents)
    {
        Log.v(TAG, contents);
    }
}
