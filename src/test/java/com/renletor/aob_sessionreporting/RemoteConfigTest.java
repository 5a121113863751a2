/*
 * Tests that a served remote config reaches the library and changes what it sends. The config
 * request carries the app key, app version and SDK version, and the answer is saved to config.dat.
 * A relaunch within the update interval works from config.dat and asks for no new config. With
 * immediate sending turned off, reports wait until the app pauses.
 */
package com.renletor.aob_sessionreporting;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RemoteConfigTest extends ReportingTestBase {
    @Test
    public void remoteConfigIsAskedForAppliedSavedAndKeptForTheInterval() throws Exception {
        // Robolectric's package info supplies the version name that the request must carry as
        // ConfigSerializationKeyAppVersion.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.1";
        serveConfig("SendAdAttemptReports", false);
        startWithServedConfig();

        JSONObject request = new JSONObject(ingress.configRequests.get(0));
        assertEquals(app.getPackageName(), request.getString("ConfigSerializationKeyAppKey"));
        assertEquals("3.1", request.getString("ConfigSerializationKeyAppVersion"));
        assertEquals("1.5.1", request.getString("ConfigSerializationKeySDKVersion"));
        assertFalse(JValue.load(dataFile("config.dat")).get("ConfigSerializationKeySendAdAttemptReports").toLogical());

        AOBReporting.bannerAdAttempt("net", true);
        AOBReporting.bannerAdZoneAttempt("net", "zone", true);
        // The zone attempt is reported after the plain one, so waiting for it gives the plain
        // attempt time to arrive if it had been sent.
        await("ReportTypeAdZoneAttempt", 1);
        assertTrue(received("ReportTypeAdAttempt").isEmpty());

        // The next launch starts from config.dat and asks for no config within the interval.
        relaunch();
        AOBReporting.initialize(app, "4.2");
        AOBReporting.startOrResumeSessionReporting();
        AOBReporting.bannerAdAttempt("net", true);
        AOBReporting.bannerAdZoneAttempt("net", "zone", true);
        // The count is 2 because relaunch doesn't clear the server's lists; the first launch's
        // zone attempt is still among them.
        await("ReportTypeAdZoneAttempt", 2);
        assertTrue(received("ReportTypeAdAttempt").isEmpty());
        assertEquals(1, ingress.configRequests.size());
    }

    @Test
    public void reportsWaitForBackgroundingWhenNotTransmittedImmediately() throws Exception {
        serveConfig("TransmitReportsImmediately", false);
        startWithServedConfig();
        AOBReporting.bannerAdAttempt("net", true);
        // Half a second with nothing received shows that the attempt was held back, not sent.
        AOBReportingUtils.sleep(0.5);
        assertTrue(received("ReportTypeAdAttempt").isEmpty());

        AOBReporting.pauseSessionReporting();
        await("ReportTypeAdAttempt", 1);
    }
}
