// Stand-in for com.dropbox.core.DbxException (Dropbox Java SDK): any failed Dropbox call.
package com.dropbox.core;

public class DbxException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbxException(String message) {
        super(message);
    }

    public DbxException(String message, Throwable cause) {
        super(message, cause);
    }
}
