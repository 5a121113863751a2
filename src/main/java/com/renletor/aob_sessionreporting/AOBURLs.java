package com.renletor.aob_sessionreporting;

class AOBURLs {
    /**
     * Configuration is fetched from its own endpoint, separate from the report endpoints below.
     */
    final static String ConfigURL = "https://ingress-config.sessions.example/config";

    /**
     * Each report type posts to its own host, but all of them use the same /session path.
     */
    final static String StartSessionReportURL = "https://ingress-startsession.sessions.example/session";
    final static String StopSessionReportURL = "https://ingress-stopsession.sessions.example/session";
    final static String FirstSessionReportURL = "https://ingress-firstsession.sessions.example/session";

    final static String AdAttemptReportURL = "https://ingress-adattempt.sessions.example/session";
    final static String AdZoneAttemptReportURL = "https://ingress-adzoneattempt.sessions.example/session";
}
