// Stand-in for com.dropbox.core.v2.DbxClientV2 (Dropbox Java SDK): a client for one access token
// whose account is a folder on this machine (see com.dropbox.core.LocalStore).
package com.dropbox.core.v2;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.auth.DbxUserAuthRequests;
import com.dropbox.core.v2.files.DbxUserFilesRequests;

public class DbxClientV2 {
    private final DbxUserFilesRequests files;
    private final DbxUserAuthRequests auth;

    public DbxClientV2(DbxRequestConfig requestConfig, String accessToken) {
        if (requestConfig == null) throw new NullPointerException("requestConfig");
        if (accessToken == null) throw new NullPointerException("accessToken");
        // The request config is only null-checked, and its client identifier and requestor are
        // never used.
        files = new DbxUserFilesRequests(accessToken);
        auth = new DbxUserAuthRequests(accessToken);
    }

    public DbxUserFilesRequests files() {
        return files;
    }

    public DbxUserAuthRequests auth() {
        return auth;
    }
}
