/*
 * Tests the session reports and the ad-attempt reports. The first-session report carries its
 * fields and sets firstSent in installation.json, and stop and start reports carry the right
 * session ids. Pausing and resuming adds only running time to the total. The inactivity limit and
 * the background timeout each end a session. AOBSession.stop refuses bad totals. Each ad attempt
 * arrives once with its own event id.
 */
package com.renletor.aob_sessionreporting;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class SessionReportsTest extends ReportingTestBase {
    @Test
    public void firstSessionThenStopThenStartReports() throws Exception {
        AOBReporting.initialize(app, "4.2");
        AOBReporting.startOrResumeSessionReporting();
        JSONObject first = await("ReportTypeSessionFirst", 1).get(0);
        // Only presence is checked here, because these values vary with the device and time.
        for (String key : new String[] {"sessionId", "startTime", "os", "sdkVersion", "reportingVersion",
                "device", "country", "userId"})
            assertTrue(key, first.has(key));
        assertEquals("4.2", first.getString("bbVersion"));
        assertEquals(app.getPackageName(), first.getString("bundleId"));
        assertEquals("Android", first.getString("platform"));
        // The firstSent flag in installation.json is what makes the later session send a start
        // report and no second first-session report.
        assertTrue(JValue.load(reportingFile("installation.json")).get("firstSent").toLogical());

        AOBReporting.stopSessionReporting();
        JSONObject stop = await("ReportTypeSessionStop", 1).get(0);
        assertEquals(first.getString("sessionId"), stop.getString("sessionId"));
        assertTrue(stop.has("stopTime") && stop.has("totalDuration"));

        AOBReporting.startOrResumeSessionReporting();
        JSONObject start = await("ReportTypeSessionStart", 1).get(0);
        // The new session gets a new id, while the user id stays the same across sessions.
        assertNotEquals(first.getString("sessionId"), start.getString("sessionId"));
        assertEquals(first.getString("userId"), start.getString("userId"));
        assertEquals(1, received("ReportTypeSessionFirst").size());
    }

    @Test
    public void resumeWithinInactivityLimitAddsRunningStretches() {
        AOBReporting.initialize(app, "4.2");
        AOBReporting.startOrResumeSessionReporting();
        // The session runs 0.3 s, pauses 0.5 s and runs 0.3 s again. Resuming within the
        // inactivity limit keeps the same session, so no start report follows.
        AOBReportingUtils.sleep(0.3);
        AOBReporting.pauseSessionReporting();
        AOBReportingUtils.sleep(0.5);
        AOBReporting.startOrResumeSessionReporting();
        AOBReportingUtils.sleep(0.3);
        AOBReporting.pauseSessionReporting();
        AOBReporting.stopSessionReporting();

        JSONObject stop = await("ReportTypeSessionStop", 1).get(0);
        assertEquals(await("ReportTypeSessionFirst", 1).get(0).optString("sessionId"), stop.optString("sessionId"));
        double total = stop.optDouble("totalDuration");
        // Only the two running stretches count, 0.3 + 0.3 = 0.6. The bound 0.9 is below the 1.1
        // that would include the 0.5 s pause.
        assertTrue("total " + total, total >= 0.6 && total < 0.9);
        assertTrue(received("ReportTypeSessionStart").isEmpty());
    }

    @Test
    public void resumePastInactivityLimitStopsAndStartsSession() throws Exception {
        // With a limit of 1, resuming after 1.5 s paused is past it, so the resume must stop the
        // old session and start a new one.
        serveConfig("SessionInactivityTimeLimit", 1);
        startWithServedConfig();
        String firstId = await("ReportTypeSessionFirst", 1).get(0).getString("sessionId");
        AOBReporting.pauseSessionReporting();
        AOBReportingUtils.sleep(1.5);
        AOBReporting.startOrResumeSessionReporting();

        assertEquals(firstId, await("ReportTypeSessionStop", 1).get(0).getString("sessionId"));
        assertNotEquals(firstId, await("ReportTypeSessionStart", 1).get(0).getString("sessionId"));
    }

    @Test
    public void backgroundMonitorStopsSessionAfterTimeout() throws Exception {
        // With a background timeout of 1, the session must be stopped about a second after the
        // pause, with no further call.
        serveConfig("UserSessionBackgroundTimeoutSeconds", 1);
        startWithServedConfig();
        String firstId = await("ReportTypeSessionFirst", 1).get(0).getString("sessionId");
        AOBReporting.pauseSessionReporting();

        assertEquals(firstId, await("ReportTypeSessionStop", 1).get(0).getString("sessionId"));
        // Once the timeout has stopped the session, the description's UUID line is empty.
        assertTrue(AOBReporting.getSessionDescription().contains("UUID: \n"));
    }

    @Test
    public void stopRefusesTotalsLongerThanTheSessionOrNegative() {
        AOBReporting.initialize(app, "4.2");
        AOBSession session = new AOBSession(100);
        session.pause(150);
        assertTrue(session.stop(150));

        session = new AOBSession(100);
        session.pause(150);
        session.setTotalDuration(120);
        assertFalse(session.stop(200));

        session = new AOBSession(100);
        session.pause(150);
        session.setTotalDuration(-1);
        assertFalse(session.stop(200));
    }

    @Test
    public void adAttemptsArriveOnceEachWithFreshEventIds() throws Exception {
        // No session is started: the test expects ad attempts to be sent after initialize alone.
        AOBReporting.initialize(app, "4.2");
        AOBReporting.bannerAdAttempt("netA", true);
        AOBReporting.interstitialAdAttempt("netB", false);
        AOBReporting.rewardedVideoAdAttempt("netC", true);

        List<JSONObject> attempts = await("ReportTypeAdAttempt", 3);
        // A further 0.3 s after all three arrive gives any duplicate time to show up before the
        // exact count.
        AOBReportingUtils.sleep(0.3);
        assertEquals(3, received("ReportTypeAdAttempt").size());
        Set<String> seen = new HashSet<>();
        Set<String> eventIds = new HashSet<>();
        for (JSONObject attempt : attempts) {
            seen.add(attempt.getString("network") + "/" + attempt.getBoolean("fill") + "/" + attempt.getString("adType"));
            eventIds.add(attempt.getString("adEventId"));
            // Plain attempts carry no zoneId; the zone variants tested next add one.
            assertFalse(attempt.has("zoneId"));
        }
        assertEquals(Set.of("netA/true/banner", "netB/false/interstitial", "netC/true/rewarded"), seen);
        assertEquals(3, eventIds.size());
    }

    @Test
    public void adZoneAttemptsAddZoneId() throws Exception {
        AOBReporting.initialize(app, "4.2");
        AOBReporting.bannerAdZoneAttempt("netA", "zone1", true);
        AOBReporting.interstitialAdZoneAttempt("netB", "zone2", false);
        AOBReporting.rewardedVideoAdZoneAttempt("netC", "zone3", true);

        Set<String> seen = new HashSet<>();
        for (JSONObject attempt : await("ReportTypeAdZoneAttempt", 3))
            seen.add(attempt.getString("zoneId") + "/" + attempt.getString("network") + "/"
                    + attempt.getBoolean("fill") + "/" + attempt.getString("adType") + "/" + attempt.has("adEventId"));
        assertEquals(Set.of("zone1/netA/true/banner/true", "zone2/netB/false/interstitial/true",
                "zone3/netC/true/rewarded/true"), seen);
        // Zone attempts are a report type of their own and aren't also sent as plain attempts.
        assertTrue(received("ReportTypeAdAttempt").isEmpty());
    }
}
