/*
 * Extends the ad-attempt report with a zone ID. It sends to the zone-attempt URL under the
 * zone-attempt type string, so the factory rebuilds it as this class. Each static factory builds
 * through the private constructor, which runs the parent's setup first (common fields, event ID,
 * network, fill) and then adds the zone. The factory then sets the ad-type key it inherits from
 * the parent.
 */
package com.renletor.aob_sessionreporting;

class AOBAdZoneAttemptReport extends AOBAdAttemptReport
{
    private static final String ReportSerializationZoneID = "zoneId";

    private AOBAdZoneAttemptReport(String networkName, String zoneId, boolean didFill)
    {
        super(AOBURLs.AdZoneAttemptReportURL,
                AOBReportFactory.ReportSerializationReportTypeAdZoneAttempt,
                networkName, didFill);

        setProperty(ReportSerializationZoneID, zoneId);
    }

    AOBAdZoneAttemptReport(JValue json)
    {
        // Restores from stored JSON only; the zone and ad type come back from the saved
        // properties.
        super(AOBURLs.AdZoneAttemptReportURL, json);
    }

    static AOBAdZoneAttemptReport createBannerReport(String networkName, String zoneId, boolean didFill)
    {
        AOBAdZoneAttemptReport bannerReport = new AOBAdZoneAttemptReport(networkName, zoneId, didFill);
        bannerReport.setProperty(ReportSerializationAdType, "banner");
        return bannerReport;
    }

    static AOBAdZoneAttemptReport createInterstitialReport(String networkName, String zoneId, boolean didFill)
    {
        AOBAdZoneAttemptReport interstitialReport = new AOBAdZoneAttemptReport(networkName, zoneId, didFill);
        interstitialReport.setProperty(ReportSerializationAdType, "interstitial");
        return interstitialReport;
    }

    static AOBAdZoneAttemptReport createRewardedVideoReport(String networkName, String zoneId, boolean didFill)
    {
        AOBAdZoneAttemptReport rewardedVideoReport = new AOBAdZoneAttemptReport(networkName, zoneId, didFill);
        rewardedVideoReport.setProperty(ReportSerializationAdType, "rewarded");
        return rewardedVideoReport;
    }
}
