/*
 * Builds reports that record one ad request to a named network and whether it filled, for the
 * banner, interstitial and rewarded ad types. Each static factory calls the private constructor,
 * which targets the ad-attempt URL and type string, then stamps the ad type. The protected
 * constructor lets a subclass supply its own URL and type. The JValue constructors rebuild a
 * report from stored JSON without setting any field again, so a reloaded report keeps its original
 * event ID.
 */
package com.renletor.aob_sessionreporting;

class AOBAdAttemptReport extends AOBReport
{
    private static final String ReportSerializationEventID = "adEventId";
    private static final String ReportSerializationNetwork = "network";
    private static final String ReportSerializationFill = "fill";
    /**
     * Protected so the zone subclass can write the same ad-type key.
     */
    protected static final String ReportSerializationAdType = "adType";

    private AOBAdAttemptReport(String networkName, boolean didFill)
    {
        this(AOBURLs.AdAttemptReportURL,
                AOBReportFactory.ReportSerializationReportTypeAdAttempt,
                networkName, didFill);
    }

    protected AOBAdAttemptReport(String urlString, String reportType, String networkName, boolean didFill)
    {
        super(urlString);
        // AOBReportFactory switches on this value when it rebuilds a report from JSON, so it must
        // equal one of the factory's constants.
        setProperty(AOBReportFactory.ReportSerializationReportType, reportType);

        // Each constructed report gets a fresh UUID as its own event ID.
        setProperty(ReportSerializationEventID, AOBReportingUtils.generateUUID());
        setProperty(ReportSerializationNetwork, networkName);
        setProperty(ReportSerializationFill, didFill);
    }

    protected AOBAdAttemptReport(String urlString, JValue json)
    {
        super(urlString, json);
    }

    AOBAdAttemptReport(JValue json)
    {
        this(AOBURLs.AdAttemptReportURL, json);
    }

    static AOBAdAttemptReport createBannerReport(String networkName, boolean didFill)
    {
        AOBAdAttemptReport bannerReport = new AOBAdAttemptReport(networkName, didFill);
        bannerReport.setProperty(ReportSerializationAdType, "banner");
        return bannerReport;
    }

    static AOBAdAttemptReport createInterstitialReport(String networkName, boolean didFill)
    {
        AOBAdAttemptReport interstitialReport = new AOBAdAttemptReport(networkName, didFill);
        interstitialReport.setProperty(ReportSerializationAdType, "interstitial");
        return interstitialReport;
    }

    static AOBAdAttemptReport createRewardedVideoReport(String networkName, boolean didFill)
    {
        AOBAdAttemptReport rewardedVideoReport = new AOBAdAttemptReport(networkName, didFill);
        rewardedVideoReport.setProperty(ReportSerializationAdType, "rewarded");
        return rewardedVideoReport;
    }
}
