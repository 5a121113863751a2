/*
 * Queues reports, hands them to a NetworkRequestManager as URL and JSON pairs, and keeps the
 * requests that fail in a list capped at 1000 and saved to a JSON file. queueReportForTransmission
 * drops report types the config disables, enqueues the rest, and may flush at once.
 * transmitPendingReports drains the queue and dispatches. On failure callbacks, new failures are
 * appended and the oldest are trimmed. Both callbacks rewrite the file. When the app comes to the
 * foreground, the file is read back: online, its reports are requeued; offline, the list is kept
 * for a later save.
 */
package com.renletor.aob_sessionreporting;

import java.io.File;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

class AOBReportingManager implements NetworkRequestManager.OnCompletionListener {
    /**
     * When the cap is exceeded, the oldest entries are dropped first: existing ones, then the
     * oldest of the new batch.
     */
    private static final int maxFailedReports = 1000;
    private static final String ReportsFileName = "reports.json";

    private NetworkRequestManager networkRequestManager = new NetworkRequestManager();
    /**
     * poll returns null once the queue is empty, which ends the drain loop in
     * transmitPendingReports.
     */
    private Queue<AOBReport> reportsQueue = new LinkedBlockingQueue<AOBReport>();

    // Failed request list
    private JValue failedRequestList = JValue.list();

    private static AOBReportingManager instance = null;

    // Lifecycle
    private AOBReportingManager() {
        // Registers this manager so that onSuccess and onFailure receive the request results.
        networkRequestManager.setOnCompletionListener(this);
    }

    private static AOBReportingManager getInstance() {
        if (instance == null)
            instance = new AOBReportingManager();
        return instance;
    }

    // Begin interface
    static void appForegrounding() {
        // Stored reports are loaded first. When online they pass through
        // queueReportForTransmission, so this same call can send them.
        getInstance().loadStoredReports();

        if (AOBReportingConfig.getTransmitReportsOnApplicationForegrounding())
            transmitPendingReports();
    }

    static void appBackgrounding() {
        if (AOBReportingConfig.getTransmitReportsOnApplicationBackgrounding())
            transmitPendingReports();
    }

    /**
     * Returns false only for a null report. A report whose type is disabled is silently dropped
     * but still returns true.
     */
    static boolean queueReportForTransmission(AOBReport report) {
        if (report == null) {
            if (AOBLogging.shouldLogDebug())
                AOBLogging.logDebug("attempted to queue null report");
            return false;
        }

        if (!AOBReportingConfig.getSendStartSessionReports() && report instanceof AOBStartSessionReport)
            return true;

        if (!AOBReportingConfig.getSendStopSessionReports() && report instanceof AOBStopSessionReport)
            return true;

        if (!AOBReportingConfig.getSendFirstSessionReports() && report instanceof AOBFirstSessionReport)
            return true;

        // Zone attempt reports are left out here, so only the zone flag below governs them, even
        // when they are also AOBAdAttemptReport instances.
        if (!AOBReportingConfig.getSendAdAttemptReports() && (report instanceof AOBAdAttemptReport &&
                !(report instanceof AOBAdZoneAttemptReport)))
            return true;

        if (!AOBReportingConfig.getSendAdZoneAttemptReports() && (report instanceof AOBAdZoneAttemptReport))
            return true;

        if (AOBLogging.shouldLogDebug())
            AOBLogging.logDebug("queue report " + report);

        getInstance().reportsQueue.add(report);

        // An immediate transmit flushes the whole queue, not only the report just added.
        if (AOBReportingConfig.getTransmitReportsImmediately())
            AOBReportingManager.transmitPendingReports();

        return true;
    }

    static void transmitPendingReports() {
        AOBReport report;
        while ((report = getInstance().reportsQueue.poll()) != null)
            getInstance().networkRequestManager.addRequest(report.getUrlString(), report.getJSON());

        // Dispatch is called even when the drain loop added nothing.
        getInstance().networkRequestManager.dispatchRequests();
    }

    // Begin implementation
    @Override
    public void onSuccess() {
        AOBLogging.logSuperVerbose("onSuccess()");
        // A success rewrites the file with the current failed list, which this callback does not
        // change.
        saveFailedReports();
    }

    @Override
    public void onFailure(ArrayList<String> failedRequests) {
        AOBLogging.logSuperVerbose("onFailure()");

        // Example: 995 held plus 10 new gives 1005, so nSkip is 5 and the 5 oldest held entries
        // are removed. Example: 3 held plus 1200 new gives nSkip 203, so all 3 held entries are
        // removed and the first 200 new ones are skipped.
        int nFailures = failedRequestList.count() + failedRequests.size();
        // If adding requests from networkRequestManager will cause us to go over the limit, discard old requests
        int nSkip = nFailures > maxFailedReports ? nFailures - maxFailedReports : 0;

        int nExistingSkip = nSkip < failedRequestList.count() ? nSkip : failedRequestList.count();
        // Discard old requests from existing list
        for (int i = 0; i < nExistingSkip; i++) {
            // Index 0 is the oldest entry, so removing it repeatedly discards from the front.
            failedRequestList.remove(0);
        }

        // Trim requests from networkRequestManager
        int nNewSkip = nSkip - nExistingSkip;
        // Starting at nNewSkip skips the oldest new failures and keeps the most recent ones.
        for (int i = nNewSkip; i < failedRequests.size(); i++) {
            this.failedRequestList.add(failedRequests.get(i));
        }

        saveFailedReports();
    }

    // Disk IO
    private synchronized void saveFailedReports() {
        File reportsFile = AOBDirectories.getReportingFile(ReportsFileName);
        // A failed save is only logged; the list stays in memory for the next save.
        boolean success = failedRequestList.save(reportsFile);

        if (success) {
            if (AOBLogging.shouldLogDebug())
                AOBLogging.logDebug("Saved " + failedRequestList.count() + " reports");
        }
        else {
            if (AOBLogging.shouldLogWarn())
                AOBLogging.logWarn("Failed to save " + failedRequestList.count() + " pending reports");
        }
    }

    private synchronized void loadStoredReports() {
        File reportsFile = AOBDirectories.getReportingFile(ReportsFileName);
        if (!reportsFile.exists())
            return;
        JValue json = JValue.load(reportsFile);

        // Only while connected are stored reports requeued and the list and file cleared, so a
        // later load cannot requeue them. Offline, the file contents become the list, so the next
        // save keeps them.
        if (NetworkHelpers.isConnected()) {
            failedRequestList.clear();
            // Saving the emptied list overwrites the file before requeueing begins.
            saveFailedReports();

            if (AOBLogging.shouldLogSuperVerbose())
                AOBLogging.logSuperVerbose("Recovered " + json.count() + " reports from disk");

            for (JValue report : json) {
                // Each entry is re-parsed from its string form, and the factory returns null when
                // it cannot rebuild a report.
                AOBReport newReport = AOBReportFactory.getReport(JValue.parse(report.toString()));
                if (newReport != null)
                    queueReportForTransmission(newReport);
                else if (AOBLogging.shouldLogError())
                    AOBLogging.logError("Unable to recover report from " + report);
            }
        } else {
            if (AOBLogging.shouldLogSuperVerbose())
                AOBLogging.logSuperVerbose("Holding " + failedRequestList.count() + " reports in memory");
            // The file contents replace the in-memory list rather than merging with it.
            failedRequestList = json;
        }
    }
}
