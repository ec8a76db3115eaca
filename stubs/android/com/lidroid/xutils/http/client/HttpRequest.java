// Replacement for xUtils 2's HttpRequest (not on Maven Central): only the members this app calls.
package com.lidroid.xutils.http.client;

/** Holds the request method names; the app sends everything as POST. */
public final class HttpRequest {
    public enum HttpMethod {
        /**
         * Only POST exists here; the xUtils enum also has GET, PUT, DELETE and others.
         */
        POST
    }
}
