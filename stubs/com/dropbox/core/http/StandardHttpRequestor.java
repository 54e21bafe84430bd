// Stand-in for com.dropbox.core.http.StandardHttpRequestor (Dropbox Java SDK): the default
// transport instance.
package com.dropbox.core.http;

public class StandardHttpRequestor extends HttpRequestor {
    public static final StandardHttpRequestor INSTANCE = new StandardHttpRequestor();

    /**
     * Only INSTANCE can be had here, while the SDK's class also has a public constructor taking a
     * Config.
     */
    private StandardHttpRequestor() {
    }
}
