// Stand-in for com.dropbox.core.v2.files.DbxUserFilesRequests (Dropbox Java SDK): upload and
// download of files kept in the local folder of com.dropbox.core.LocalStore.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.LocalStore;

import java.io.File;

public class DbxUserFilesRequests {
    private final String accessToken;

    public DbxUserFilesRequests(String accessToken) {
        this.accessToken = accessToken;
    }

    public UploadBuilder uploadBuilder(String path) {
        return new UploadBuilder(accessToken, path);
    }

    /** Starts a download of path; a missing file throws DbxException. */
    public DbxDownloader download(String path) throws DbxException {
        LocalStore.checkToken(accessToken);
        File file = LocalStore.file(path);
        // A plain DbxException is thrown here, while the SDK throws its DownloadErrorException
        // subclass carrying the path error.
        if (!file.isFile()) throw new DbxException("path/not_found: " + path);
        return new DbxDownloader(file);
    }
}
