/*
 * Ends the user session once the app has stayed in the background too long. start reads the
 * timeout from config and launches a worker thread if none is active. stop clears the thread
 * reference, and the worker sees this on its next check and exits. The worker wakes every 10
 * seconds and adds to its elapsed total; when the total reaches the timeout, it stops itself and
 * the session.
 */
package com.renletor.aob_sessionreporting;

public class AOBReportBackgroundMonitor implements Runnable
{
    private Thread monitorThread = null;
    private double nTimeoutSeconds;
    private boolean isRunning = false;
    private static AOBReportBackgroundMonitor instance;

    private AOBReportBackgroundMonitor()
    {
    }

    private static AOBReportBackgroundMonitor getInstance()
    {
        if(instance == null) {
            instance = new AOBReportBackgroundMonitor();
        }
        return instance;
    }

    static void start() { getInstance().startMonitor(); }
    static void stop()
    {
        getInstance().stopMonitor();
    }

    private synchronized void startMonitor()
    {
        nTimeoutSeconds = AOBReportingConfig.getUserSessionBackgroundTimeoutSeconds();
        if (monitorThread == null) {
            isRunning = true;
            monitorThread = new Thread(this);
            monitorThread.start();
        }
    }

    private synchronized void stopMonitor()
    {
        monitorThread = null;
        isRunning = false;
    }

    // Polls every 10 seconds and stops the session once the background timeout has elapsed
    @Override
    public void run()
    {
        double nElapsedSeconds = 0.0;
        while(isRunning && monitorThread == Thread.currentThread()) {
            AOBReportingUtils.sleep(10.0);
            synchronized(this) {
                nElapsedSeconds += 10.0;
                // Checking the thread again under the lock keeps a worker that was stopped while
                // it slept from ending a later session. For example, a 25-second timeout fires on
                // the third wake, at 30 seconds.
                if(monitorThread == Thread.currentThread() && nElapsedSeconds >= nTimeoutSeconds) {
                    stopMonitor();
                    AOBSessionManager.stopSession();
                }
            }
        }
    }
}
