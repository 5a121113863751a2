/*
 * Base for session reports: a new report is tagged with its report type, and a stored one is
 * rebuilt from JSON with the given URL.
 */
package com.renletor.aob_sessionreporting;

abstract class AOBSessionReport extends AOBReport {
    AOBSessionReport(String urlString, String reportType) {
        super(urlString);
        setProperty(AOBReportFactory.ReportSerializationReportType, reportType);
    }

    AOBSessionReport(String urlString, JValue json) {
        super(urlString, json);
    }
}
