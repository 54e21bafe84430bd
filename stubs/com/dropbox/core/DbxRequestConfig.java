// Stand-in for com.dropbox.core.DbxRequestConfig (Dropbox Java SDK): the client identifier and
// HTTP requestor a client is made with.
package com.dropbox.core;

import com.dropbox.core.http.HttpRequestor;

public class DbxRequestConfig {
    public final String clientIdentifier;
    public final HttpRequestor httpRequestor;

    private DbxRequestConfig(String clientIdentifier, HttpRequestor httpRequestor) {
        this.clientIdentifier = clientIdentifier;
        this.httpRequestor = httpRequestor;
    }

    public static Builder newBuilder(String clientIdentifier) {
        if (clientIdentifier == null) throw new NullPointerException("clientIdentifier");
        return new Builder(clientIdentifier);
    }

    public static final class Builder {
        private final String clientIdentifier;
        private HttpRequestor httpRequestor;

        private Builder(String clientIdentifier) {
            this.clientIdentifier = clientIdentifier;
        }

        public Builder withHttpRequestor(HttpRequestor httpRequestor) {
            if (httpRequestor == null) throw new NullPointerException("httpRequestor");
            this.httpRequestor = httpRequestor;
            return this;
        }

        public DbxRequestConfig build() {
            // Without withHttpRequestor the requestor stays null here, while the SDK defaults it
            // to StandardHttpRequestor.INSTANCE.
            return new DbxRequestConfig(clientIdentifier, httpRequestor);
        }
    }
}
