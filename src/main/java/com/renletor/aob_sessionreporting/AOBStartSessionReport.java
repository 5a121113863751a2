/*
 * Start-session report for the start URL. It copies the session ID, start time, OS and version
 * fields by key, and the JSON constructor rebuilds one from stored data.
 */
package com.renletor.aob_sessionreporting;

class AOBStartSessionReport extends AOBSessionReport {
    AOBStartSessionReport(AOBSession session) {
        super(AOBURLs.StartSessionReportURL, AOBReportFactory.ReportSerializationReportTypeSessionStart);
        append(session, AOBSession.SessionIdKey);
        append(session, AOBSession.SessionStartTimeKey);
        append(session, AOBSession.SessionOSKey);
        append(session, AOBSession.SessionSDKVersionKey);
        append(session, AOBSession.SessionBBVersionKey);
        append(session, AOBSession.SessionAppVersionKey);
        append(session, AOBSession.SessionReportingVersionKey);
    }

    AOBStartSessionReport(JValue json) {
        super(AOBURLs.StartSessionReportURL, json);
    }
}
