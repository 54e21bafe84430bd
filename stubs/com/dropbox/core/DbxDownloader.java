// Stand-in for com.dropbox.core.DbxDownloader (Dropbox Java SDK): a pending download that copies
// the stored file into a stream.
package com.dropbox.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbxDownloader {
    private final File file;

    public DbxDownloader(File file) {
        this.file = file;
    }

    /** Copies the whole file into out and returns the number of bytes copied. */
    public long download(OutputStream out) throws DbxException, IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The byte count is returned here, while the SDK's download returns the downloaded
            // file's metadata.
            return in.transferTo(out);
        }
    }
}
