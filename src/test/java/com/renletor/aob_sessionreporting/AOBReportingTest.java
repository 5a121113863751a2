/*
 * Tests the public entry points. Nothing runs and no folders exist before a successful initialize,
 * and initialize creates the reporting and data folders. The session description shows the start
 * time and version. clearCache deletes files but keeps folders. The log level decides which
 * messages reach the log.
 */
package com.renletor.aob_sessionreporting;

import android.util.Log;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AOBReportingTest extends ReportingTestBase {
    /**
     * Scans Robolectric's captured log for the "RenleTor" tag, matching both the Android priority
     * and a substring of the message.
     */
    private static boolean logged(int level, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RenleTor"))
            if (item.type == level && item.msg.contains(text))
                return true;
        return false;
    }

    @Test
    public void initializeMakesFoldersAndNothingRunsBeforeIt() {
        File root = new File(app.getFilesDir(), ".aob/session-reporter");
        AOBReporting.startOrResumeSessionReporting();
        AOBReporting.bannerAdAttempt("net", true);
        // Before initialize, the description reads "[Encountered error]", and starting a session
        // creates nothing on disk.
        assertEquals("[Encountered error]", AOBReporting.getSessionDescription());
        assertFalse(root.exists());

        // A null context is logged at error level rather than thrown, so the test can go on to a
        // real initialize.
        AOBReporting.initialize(null, "4.2");
        assertTrue(logged(Log.ERROR, "Encountered error in initialize()"));

        AOBReporting.initialize(app, "4.2");
        assertTrue(new File(root, "reporting").isDirectory());
        assertTrue(new File(root, "data").isDirectory());
        // Initializing alone sends nothing; the first-session report waits for a session to start.
        assertTrue(ingress.reports.isEmpty());
    }

    @Test
    public void sessionDescriptionShowsStartTimeAndBBVersion() {
        AOBReporting.initialize(app, "4.2");
        long before = Math.round(DateHelpers.now());
        AOBReporting.startOrResumeSessionReporting();

        String description = AOBReporting.getSessionDescription();
        assertTrue(description, description.contains("BB Version: 4.2"));
        // The first line is "Start: " followed by a whole number, which must fall between the
        // rounded DateHelpers.now() values taken before and after the start.
        long start = Long.parseLong(description.split("\n")[0].substring("Start: ".length()));
        assertTrue(description, start >= before && start <= Math.round(DateHelpers.now()));
    }

    @Test
    public void clearCacheDeletesFilesAndKeepsFolders() throws Exception {
        AOBReporting.initialize(app, "4.2");
        AOBReporting.startOrResumeSessionReporting();
        File installation = reportingFile("installation.json");
        File nested = dataFile("cache/nested.json");
        nested.getParentFile().mkdirs();
        Files.write(nested.toPath(), "{}".getBytes());
        // installation.json exists once a session has started, so its deletion shows that
        // clearCache reaches the reporting folder; nested.json shows it goes into subfolders of
        // data.
        assertTrue(installation.exists());

        AOBReporting.clearCache();
        assertFalse(installation.exists());
        assertFalse(nested.exists());
        assertTrue(installation.getParentFile().isDirectory());
        assertTrue(nested.getParentFile().isDirectory());
    }

    @Test
    public void logLevelDecidesWhatReachesTheLog() {
        AOBReporting.setLogLevelToDebug();
        AOBReporting.initialize(app, "4.2");
        AOBReporting.startOrResumeSessionReporting();
        assertTrue(logged(Log.DEBUG, "started new session"));

        AOBReporting.setLogLevelToInfo();
        AOBReporting.pauseSessionReporting();
        assertFalse(logged(Log.DEBUG, "paused session"));
        // relaunch in ReportingTestBase doesn't reset the log level, so it is set back here before
        // later tests run.
        AOBReporting.setLogLevelToError();
    }
}
