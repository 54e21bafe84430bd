// Stand-in for com.dropbox.core.v2.auth.DbxUserAuthRequests (Dropbox Java SDK): token revocation.
package com.dropbox.core.v2.auth;

import com.dropbox.core.DbxException;
import com.dropbox.core.LocalStore;

public class DbxUserAuthRequests {
    private final String accessToken;

    public DbxUserAuthRequests(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Revokes the client's token; every later call made with it throws DbxException. */
    public void tokenRevoke() throws DbxException {
        LocalStore.revoke(accessToken);
    }
}
