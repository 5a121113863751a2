/*
 * Base for all reports: a JSON-backed file that also remembers the URL it is sent to. A new report
 * stamps device, app ID, country, installation ID and platform. The JSON constructor keeps
 * whatever was stored and only reattaches the URL, which is held as a field and not as a property.
 */
package com.renletor.aob_sessionreporting;

abstract class AOBReport extends JFile
{
    private static final String ReportSerializationDevice = "device";
    private static final String ReportSerializationBundleID = "bundleId";
    private static final String ReportSerializationCountry = "country";
    private static final String ReportSerializationUserId = "userId";
    private static final String ReportSerializationPlatform = "platform";

    private String urlString;

    AOBReport(String urlString)
    {
        this.urlString = urlString;

        setProperty(ReportSerializationDevice, AOBReportingUtils.getDeviceName());
        setProperty(ReportSerializationBundleID, AOBReportingUtils.getApplicationID());
        setProperty(ReportSerializationCountry, AOBReportingUtils.getCountryCode());
        // Reading the installation ID may create and save installation.json on first use.
        setProperty(ReportSerializationUserId, AOBInstallation.getInstallationID());
        setProperty(ReportSerializationPlatform, "Android");
    }

    AOBReport(String urlString, JValue json)
    {
        super(json);
        this.urlString = urlString;
    }

    String getInstallationID() {
        return getProperty(ReportSerializationUserId).toString();
    }

    String getUrlString() {
        return urlString;
    }
}
