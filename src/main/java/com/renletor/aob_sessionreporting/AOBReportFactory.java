/*
 * Turns stored report JSON back into the matching report class by reading its type field. Each
 * type string must equal the one the report's constructor wrote, because that is the only link
 * between a saved file and its class. A missing or unlisted type is logged at error level and
 * returns null, so callers must check the result.
 */
package com.renletor.aob_sessionreporting;

class AOBReportFactory
{
    /**
     * Key under which every report stores its type string.
     */
    static final String ReportSerializationReportType = "type";

    static final String ReportSerializationReportTypeSessionFirst = "ReportTypeSessionFirst";
    static final String ReportSerializationReportTypeSessionStart = "ReportTypeSessionStart";
    static final String ReportSerializationReportTypeSessionStop = "ReportTypeSessionStop";
    static final String ReportSerializationReportTypeAdAttempt = "ReportTypeAdAttempt";
    static final String ReportSerializationReportTypeAdZoneAttempt = "ReportTypeAdZoneAttempt";
    static final String ReportSerializationReportTypeError = "ReportTypeError";

    static AOBReport getReport(JValue json) {
        if (json.contains(ReportSerializationReportType)) {
            final String reportType = json.get(ReportSerializationReportType).toString();
            switch(reportType)
            {
                // Each JSON constructor restores the properties as stored and attaches the fixed
                // URL for its class.
                case ReportSerializationReportTypeSessionFirst:
                    return new AOBFirstSessionReport(json);
                case ReportSerializationReportTypeSessionStart:
                    return new AOBStartSessionReport(json);
                case ReportSerializationReportTypeSessionStop:
                    return new AOBStopSessionReport(json);
                case ReportSerializationReportTypeAdAttempt:
                    return new AOBAdAttemptReport(json);
                case ReportSerializationReportTypeAdZoneAttempt:
                    return new AOBAdZoneAttemptReport(json);
                default:
                    if(AOBLogging.shouldLogError()) {
                        AOBLogging.logError("unknown report type " + reportType);
                    }
                    break;
            }
        }
        else {
            if(AOBLogging.shouldLogError()) {
                AOBLogging.logError("invalid report type value ");
            }
        }
        return null;
    }
}
