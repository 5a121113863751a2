/*
 * Keeps per-installation state in installation.json inside the reporting folder: a UUID, whether
 * the first-session report has gone out, and the last config update time. A single instance is
 * created lazily. It is loaded from that file if the file exists; otherwise it gets a new UUID,
 * false and 0.0 and is saved at once, so the UUID persists across launches. Each setter changes
 * the instance and then rewrites the whole file. AOBDirectories.makeDirectories must run first,
 * because the file lookup depends on it.
 */
package com.renletor.aob_sessionreporting;

import java.io.File;

class AOBInstallation extends JFile
{
    static final String InstallationFileName = "installation.json";

    private static final String InstallationUUIDKey = "uuid";
    private static final String InstallationFirstSentKey = "firstSent";
    private static final String InstallationConfigLastUpdateKey = "lastConfigUpdate";

    private static AOBInstallation instance = null;

    private static AOBInstallation getInstance()
    {
        if(instance == null) {
            File file = AOBDirectories.getReportingFile(InstallationFileName);
            if(file.exists()) {
                instance = new AOBInstallation(JValue.load(file));
            }
            else {
                instance = new AOBInstallation();
            }
        }
        return instance;
    }

    private AOBInstallation()
    {
        setProperty(InstallationUUIDKey, AOBReportingUtils.generateUUID());
        setProperty(InstallationFirstSentKey, false);
        setProperty(InstallationConfigLastUpdateKey, 0.0);
        save(AOBDirectories.getReportingFile(InstallationFileName));
    }

    private AOBInstallation(JValue json)
    {
        super(json);
    }

    static String getInstallationID()
    {
        // Every new report copies this ID as its user ID.
        return getInstance().getProperty(InstallationUUIDKey).toString();
    }

    static boolean hasSentFirst()
    {
        return getInstance().getProperty(InstallationFirstSentKey).toLogical();
    }

    static double getConfigLastUpdateTime()
    {
        return getInstance().getProperty(InstallationConfigLastUpdateKey).toDouble();
    }

    static void setHasSentFirst()
    {
        getInstance().setProperty(InstallationFirstSentKey, true);
        getInstance().save(AOBDirectories.getReportingFile(InstallationFileName));
    }

    static void setConfigLastUpdateTime(double lastUpdateTime)
    {
        getInstance().setProperty(InstallationConfigLastUpdateKey, lastUpdateTime);
        getInstance().save(AOBDirectories.getReportingFile(InstallationFileName));
    }
}
