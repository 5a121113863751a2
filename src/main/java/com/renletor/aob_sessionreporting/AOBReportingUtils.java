/*
 * Static helpers that read app, device and version details from the Android context and Build,
 * generate uppercase UUIDs, and sleep for a given number of seconds.
 */
package com.renletor.aob_sessionreporting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;
import java.util.UUID;

class AOBReportingUtils {
    /**
     * Stays "0.0.0" until setBuildBoxVersion is called. AOBSession copies it when a session is
     * created.
     */
    private static String buildBoxVersion = "0.0.0";

    static void setBuildBoxVersion(String version) {
        buildBoxVersion = version;
    }

    static String getBuildBoxVersion() {
        return buildBoxVersion;
    }

    // Convenience
    static String getApplicationID() {
        return AOBContext.getApplicationContext().getPackageName();
    }

    static String getApplicationVersion() {
        Context appContext = AOBContext.getApplicationContext();
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            if (AOBLogging.shouldLogError())
                AOBLogging.logError("Encountered error in getReportingVersion() - " + ex);
            // If the package is not found, the app version becomes an empty string.
            return "";
        }
    }

    static String getReportingVersion() {
        return "1.5.1";
    }

    static String getDeviceName() {
        return Build.MODEL;
    }

    static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    static String generateUUID() {
        // Locale.ENGLISH keeps the uppercase conversion the same whatever the device locale is.
        return UUID.randomUUID().toString().toUpperCase(Locale.ENGLISH);
    }

    static void sleep(double nSeconds) {
        try {
            // Seconds are converted to milliseconds with the fraction cut off, so 1.5 becomes
            // 1500. An interruption ends the sleep early without notice.
            Thread.sleep((long) (nSeconds * 1000d));
        } catch (InterruptedException ignore) { }
    }
}
