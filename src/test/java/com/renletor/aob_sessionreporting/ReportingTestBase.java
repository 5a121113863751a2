/*
 * Holds the setup shared by the Robolectric tests. One IngressServer per test class, on a free
 * port, takes reports and config requests, and the aob.ingress property points the library at it.
 * Before each test, relaunch empties the library's singleton fields and initialized flag by
 * reflection, and the server's lists and served config are cleared, so each test begins as a fresh
 * launch. The helpers read what the server received and poll until a condition holds, failing
 * after 20 seconds.
 */
package com.renletor.aob_sessionreporting;

import android.app.Application;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.IngressServer;

import static org.junit.Assert.assertTrue;

/**
 * Starts the ingress stub for the test class and points the library at it. Each test starts as a
 * new launch of the app: the library's singletons are emptied, the stub's lists too.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ReportingTestBase {
    /**
     * Static because it serves every test of the class; StoredReportsTest replaces it after
     * stopping it.
     */
    static IngressServer ingress;
    static Path servedConfig;
    Application app;

    @BeforeClass
    public static void startIngress() throws Exception {
        // The temp file is created only for a unique path and then deleted: while it is absent the
        // server answers config requests with 404.
        servedConfig = Files.createTempFile("served-config", ".json");
        Files.delete(servedConfig);
        ingress = new IngressServer(0, servedConfig);
        System.setProperty("aob.ingress", "http://localhost:" + ingress.port());
    }

    @AfterClass
    public static void stopIngress() {
        ingress.stop();
    }

    @Before
    public void newLaunch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Without a served config, each test runs on the library's own config unless it calls
        // serveConfig.
        Files.deleteIfExists(servedConfig);
        relaunch();
        ingress.reports.clear();
        ingress.configRequests.clear();
    }

    /** What a new process of the app starts from; the app's files stay. */
    static void relaunch() throws Exception {
        AOBReportBackgroundMonitor.stop();
        // Nulling each class's static instance field makes the next call build it anew, as in a
        // new process. Files on disk stay, so a relaunch still reads saved state such as
        // config.dat.
        for (Class<?> type : new Class<?>[] {AOBSessionManager.class, AOBReportingManager.class,
                AOBReportingConfig.class, AOBInstallation.class, AOBReportBackgroundMonitor.class}) {
            setStatic(type, "instance", null);
        }
        // Without this reset, the next test would count as already initialized, and calls made
        // before initialize would not be refused as AOBReportingTest expects.
        setStatic(AOBReporting.class, "_isInitialized", false);
    }

    /**
     * getDeclaredField finds only fields declared by that class itself, so a renamed field throws
     * NoSuchFieldException and fails every test in newLaunch.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The stub answers config requests with the library's defaults, changed by the pairs given. */
    static void serveConfig(Object... keysAndValues) throws Exception {
        JSONObject config = new JSONObject()
                .put("ConfigSerializationKeyTransmitReportsImmediately", true)
                .put("ConfigSerializationKeyTransmitReportsOnApplicationBackgrounding", true)
                .put("ConfigSerializationKeyTransmitReportsOnApplicationForegrounding", true)
                .put("ConfigSerializationKeyReportTemporaryFailureLimit", 3)
                .put("ConfigSerializationKeySessionInactivityTimeLimit", 600)
                .put("ConfigSerializationKeyConfigUpdateInterval", 86400)
                .put("ConfigSerializationKeyUserSessionBackgroundTimeoutSeconds", 60)
                .put("ConfigSerializationKeySendStartSessionReports", true)
                .put("ConfigSerializationKeySendStopSessionReports", true)
                .put("ConfigSerializationKeySendFirstSessionReports", true)
                .put("ConfigSerializationKeySendAdAttemptReports", true)
                .put("ConfigSerializationKeySendAdZoneAttemptReports", true);
        // Arguments alternate name, value. Each name gets the ConfigSerializationKey prefix, so
        // ("SessionInactivityTimeLimit", 1) sets ConfigSerializationKeySessionInactivityTimeLimit
        // to 1. An odd number of arguments throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2)
            config.put("ConfigSerializationKey" + keysAndValues[i], keysAndValues[i + 1]);
        // The server reads this file at each config request, so a test can change it between
        // requests.
        Files.write(servedConfig, config.toString().getBytes("UTF-8"));
    }

    /** Starts the app's first session and waits until the served config is in use. */
    void startWithServedConfig() {
        AOBReporting.initialize(app, "4.2");
        AOBReporting.startOrResumeSessionReporting();
        // config.dat appears once the served answer is saved; waiting for it keeps the later steps
        // from running under the library's own config.
        awaitTrue(() -> dataFile("config.dat").exists());
    }

    File dataFile(String name) {
        return new File(app.getFilesDir(), ".aob/session-reporter/data/" + name);
    }

    File reportingFile(String name) {
        return new File(app.getFilesDir(), ".aob/session-reporter/reporting/" + name);
    }

    /** The reports of this type that reached the stub so far. */
    static List<JSONObject> received(String type) {
        List<JSONObject> reports = new ArrayList<>();
        // Collections.synchronizedList requires the lock while iterating, because the server's
        // threads add to the list concurrently.
        synchronized (ingress.reports) {
            for (String body : ingress.reports) {
                try {
                    JSONObject report = new JSONObject(body);
                    if (report.optString("type").equals(type))
                        reports.add(report);
                } catch (Exception ex) {
                    // A body that isn't JSON fails the test instead of being skipped.
                    throw new AssertionError("not JSON: " + body, ex);
                }
            }
        }
        return reports;
    }

    /** Waits for the count of reports of a type, then gives them. */
    static List<JSONObject> await(String type, int count) {
        // It waits for at least count, not exactly count. Tests that must rule out extras check
        // the size afterwards, as adAttemptsArriveOnceEachWithFreshEventIds does.
        awaitTrue(() -> received(type).size() >= count);
        return received(type);
    }

    static void awaitTrue(BooleanSupplier condition) {
        // Sleeps 0.05 between checks and fails with "timed out" once 20000 ms have passed.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AOBReportingUtils.sleep(0.05);
        }
    }
}
