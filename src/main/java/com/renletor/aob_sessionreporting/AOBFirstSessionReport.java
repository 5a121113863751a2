/*
 * Builds the report sent for an installation's first session. It copies a fixed set of session
 * fields (ID, start time, OS, SDK, app and reporting versions) on top of the common report fields.
 * The JSON constructor restores a stored report.
 */
package com.renletor.aob_sessionreporting;

class AOBFirstSessionReport extends AOBSessionReport
{
    AOBFirstSessionReport(AOBSession session)
    {
        super(AOBURLs.FirstSessionReportURL,
                AOBReportFactory.ReportSerializationReportTypeSessionFirst);

        append(session, AOBSession.SessionIdKey);
        append(session, AOBSession.SessionStartTimeKey);
        append(session, AOBSession.SessionOSKey);
        append(session, AOBSession.SessionSDKVersionKey);
        append(session, AOBSession.SessionBBVersionKey);
        append(session, AOBSession.SessionAppVersionKey);
        append(session, AOBSession.SessionReportingVersionKey);
    }

    AOBFirstSessionReport(JValue json)
    {
        super(AOBURLs.FirstSessionReportURL, json);
    }

}
