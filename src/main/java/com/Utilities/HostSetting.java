/*
 * Rewrites backend URLs from the app.host system property, which is read on every call so a change
 * takes effect on the next URL.
 */
package com.Utilities;

/**
 * The one setting that points the app's backend at a host: the system property {@code app.host}
 * (for example {@code http://127.0.0.1:8080}) takes the place of the scheme and host of every backend
 * URL the code names, keeping its path. Unset, each URL stays as the code gives it.
 */
public final class HostSetting {

    private HostSetting() {
    }

    public static String url(String url) {
        String host = System.getProperty("app.host");
        if (host == null || host.isEmpty() || url == null) {
            return url;
        }
        // The pattern matches a lowercase scheme and authority at the start, so only that prefix
        // is swapped and the path, such as /v1/x, is kept. A URL that doesn't match is returned
        // unchanged.
        return url.replaceFirst("^[a-z]+://[^/]+", host);
    }
}
