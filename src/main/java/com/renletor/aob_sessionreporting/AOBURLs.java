package com.renletor.aob_sessionreporting;

class AOBURLs {
    /**
     * Configuration is fetched from its own endpoint, separate from the report endpoints below.
     */
    final static String ConfigURL = endpoint("https://ingress-config.sessions.example/config");

    /**
     * Each report type posts to its own host, but all of them use the same /session path.
     */
    final static String StartSessionReportURL = endpoint("https://ingress-startsession.sessions.example/session");
    final static String StopSessionReportURL = endpoint("https://ingress-stopsession.sessions.example/session");
    final static String FirstSessionReportURL = endpoint("https://ingress-firstsession.sessions.example/session");

    final static String AdAttemptReportURL = endpoint("https://ingress-adattempt.sessions.example/session");
    final static String AdZoneAttemptReportURL = endpoint("https://ingress-adzoneattempt.sessions.example/session");

    /**
     * The system property aob.ingress (for example http://localhost:8080), when set, takes the
     * place of the endpoint's scheme and host and keeps its path.
     */
    private static String endpoint(String url) {
        String ingress = System.getProperty("aob.ingress");
        if (ingress == null)
            return url;
        return ingress + url.substring(url.indexOf('/', "https://".length()));
    }
}
