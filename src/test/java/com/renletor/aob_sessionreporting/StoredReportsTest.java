/*
 * Tests reports that can't be sent. With no active network, or with the server down, they are kept
 * in reports.json and sent at the next foregrounding. Stored reports go out only once even when
 * the app comes to the foreground twice. The store keeps only the newest thousand.
 */
package com.renletor.aob_sessionreporting;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;

import stubs.IngressServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StoredReportsTest extends ReportingTestBase {
    /**
     * A reports.json that doesn't exist loads as a missing value with count 0, so this also works
     * before anything is stored.
     */
    private JValue storedReports() {
        return JValue.load(reportingFile("reports.json"));
    }

    @Test
    public void offlineReportsAreStoredAndSentAtTheNextForegrounding() {
        AOBReporting.initialize(app, "4.2");
        AOBReporting.startOrResumeSessionReporting();
        await("ReportTypeSessionFirst", 1);
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = manager.getActiveNetworkInfo();

        // Robolectric's ConnectivityManager shadow then reports no active network, which the test
        // expects to keep reports from being sent.
        shadowOf(manager).setActiveNetworkInfo(null);
        AOBReporting.bannerAdAttempt("stored1", true);
        AOBReporting.bannerAdZoneAttempt("stored2", "zone", true);
        AOBReporting.pauseSessionReporting();
        assertEquals(2, storedReports().count());

        shadowOf(manager).setActiveNetworkInfo(network);
        AOBReporting.startOrResumeSessionReporting();
        assertEquals("stored1", await("ReportTypeAdAttempt", 1).get(0).optString("network"));
        assertEquals("stored2", await("ReportTypeAdZoneAttempt", 1).get(0).optString("network"));
        // Polled because reports.json may be emptied only after the reports have reached the
        // server.
        awaitTrue(() -> storedReports().count() == 0);
    }

    @Test
    public void storedReportsAreSentOnceWhenForegroundedTwiceBeforeSending() throws Exception {
        // With immediate and foregrounding sending both off, the stored attempt and the later zone
        // attempt can only go out when the app goes to the background at the last pause.
        serveConfig("TransmitReportsImmediately", false, "TransmitReportsOnApplicationForegrounding", false);
        startWithServedConfig();
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        AOBReporting.bannerAdAttempt("stored", true);
        AOBReporting.pauseSessionReporting();

        shadowOf(manager).setActiveNetworkInfo(network);
        // Two resumes in a row must still send the stored attempt only once.
        AOBReporting.startOrResumeSessionReporting();
        AOBReporting.startOrResumeSessionReporting();
        AOBReporting.bannerAdZoneAttempt("last", "zone", true);
        AOBReporting.pauseSessionReporting();
        await("ReportTypeAdZoneAttempt", 1);
        // The zone attempt goes out in the same backgrounding, so by the time it has arrived any
        // duplicate of the stored attempt would have too.
        assertEquals(1, received("ReportTypeAdAttempt").size());
    }

    @Test
    public void reportsTheServerDidNotTakeAreStoredAndSentAtTheNextForegrounding() throws Exception {
        AOBReporting.initialize(app, "4.2");
        AOBReporting.startOrResumeSessionReporting();
        await("ReportTypeSessionFirst", 1);
        int port = ingress.port();
        // Stopping the server makes the post fail while the network still looks active, so the
        // report is stored for a reason other than being offline.
        ingress.stop();
        try {
            AOBReporting.bannerAdAttempt("unsent", true);
            awaitTrue(() -> storedReports().count() == 1);
        } finally {
            // Restarted on the same port in finally because the library keeps posting to that
            // port; putting it in the static field lets stopIngress stop the new server.
            ingress = new IngressServer(port, servedConfig);
        }
        // Pausing and then resuming is a foregrounding, which sends the stored report.
        AOBReporting.pauseSessionReporting();
        AOBReporting.startOrResumeSessionReporting();
        assertEquals("unsent", await("ReportTypeAdAttempt", 1).get(0).optString("network"));
    }

    @Test
    public void storedReportsKeepTheNewestThousand() {
        AOBReporting.initialize(app, "4.2");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no network, all 1001 attempts, net0 to net1000, go to the store.
        for (int i = 0; i <= 1000; i++)
            AOBReporting.bannerAdAttempt("net" + i, true);

        JValue stored = storedReports();
        assertEquals(1000, stored.count());
        // Each stored item is JSON text. The oldest, net0, was dropped to keep 1000, so the first
        // left is net1.
        assertEquals("net1", JValue.parse(stored.iterator().next().toString()).get("network").toString());
    }
}
