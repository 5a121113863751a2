package com.renletor.aob_sessionreporting;

/**
 * First-session report built from a subset of the session's identity and version fields.
 */
class AOBFirstSessionReport extends AOBSessionReport
{
    AOBFirstSessionReport(AOBSession session)
    {
        super(AOBURLs.FirstSessionReportURL,
                AOBReportFactory.ReportSerializationReportTypeSessionFirst);

        // Only these session keys are copied into this report.
        append(session, "sessionId");
        append(session, "startTime");
        append(session, "os");
        append(session, "sdkVersion");
        append(session, "bbVersion");
        append(session, "appVersion");
        append(session, "reportingVersion");
    }

    AOBFirstSessionReport(JValue json)
    {
        super(AOBURLs.FirstSessionReportURL, json);
    }

}
