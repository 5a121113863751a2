/*
 * Manages two folders under the app's private files directory, one for reporting state and one for
 * data, and hands out File handles inside them. makeDirectories must run after AOBContext has a
 * context; until it runs, both getters return null. clear empties both folders and builds their
 * paths from the context itself if makeDirectories never ran.
 */
package com.renletor.aob_sessionreporting;

import android.content.Context;

import java.io.File;

class AOBDirectories
{
    private static File  reportingFolder;
    private static File  dataFolder;

    static void makeDirectories()
    {
        Context context = AOBContext.getApplicationContext();
        File filesDirectory = context.getFilesDir();

        reportingFolder = new File(filesDirectory, ".aob/session-reporter/reporting");
        dataFolder = new File(filesDirectory, ".aob/session-reporter/data");

        // mkdirs also creates the hidden parent folders. Its result is ignored, so a folder that
        // already exists does not count as an error.
        reportingFolder.mkdirs();
        dataFolder.mkdirs();
    }

    static File getReportingFile(String fileName) {
        return (reportingFolder != null) ? new File(reportingFolder, fileName) : null;
    }

    static File getDataFile(String fileName) {
        return (dataFolder != null) ? new File(dataFolder, fileName) : null;
    }

    static void clear()
    {
        if(reportingFolder == null) {
            Context context = AOBContext.getApplicationContext();
            File filesDirectory = context.getFilesDir();
            reportingFolder = new File(filesDirectory, ".aob/session-reporter/reporting");
        }
        clearFolder(reportingFolder);

        if(dataFolder == null) {
            Context context = AOBContext.getApplicationContext();
            File filesDirectory = context.getFilesDir();
            dataFolder = new File(filesDirectory, ".aob/session-reporter/data");
        }
        clearFolder(dataFolder);
    }

    /**
     * Deletes files recursively but leaves every directory in place, nested ones included.
     * listFiles returns null for a missing folder, and that case is skipped.
     */
    private static void clearFolder(File directory) {
        File[] files = directory.listFiles();
        if(files != null) {
            for(File file : files) {
                if(file.isDirectory()) {
                    clearFolder(file);
                }
                else {
                    file.delete();
                }
            }
        }
    }
}
