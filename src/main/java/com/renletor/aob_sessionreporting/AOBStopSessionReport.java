/*
 * Stop-session report for the stop URL. Unlike the start report, it adds stop time and total
 * duration and leaves out the build and reporting versions.
 */
package com.renletor.aob_sessionreporting;

class AOBStopSessionReport extends AOBSessionReport {
    AOBStopSessionReport(AOBSession session) {
        super(AOBURLs.StopSessionReportURL, AOBReportFactory.ReportSerializationReportTypeSessionStop);
        append(session, AOBSession.SessionIdKey);
        append(session, AOBSession.SessionStartTimeKey);
        append(session, AOBSession.SessionStopTimeKey);
        append(session, AOBSession.SessionTotalDurationKey);
        append(session, AOBSession.SessionOSKey);
        append(session, AOBSession.SessionSDKVersionKey);
        append(session, AOBSession.SessionAppVersionKey);
    }

    AOBStopSessionReport(JValue json) {
        super(AOBURLs.StopSessionReportURL, json);
    }
}
