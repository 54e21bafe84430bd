// Stand-in for com.dropbox.core.v2.files.UploadBuilder (Dropbox Java SDK): an upload to one path,
// stored in the local folder of com.dropbox.core.LocalStore.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;
import com.dropbox.core.LocalStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadBuilder {
    private final String accessToken;
    private final String path;
    private WriteMode mode;

    UploadBuilder(String accessToken, String path) {
        this.accessToken = accessToken;
        this.path = path;
    }

    public UploadBuilder withMode(WriteMode mode) {
        this.mode = mode;
        return this;
    }

    /** Reads in to its end and stores it at the path; returns the number of bytes stored. */
    public long uploadAndFinish(InputStream in) throws DbxException, IOException {
        LocalStore.checkToken(accessToken);
        File file = LocalStore.file(path);
        if (file.exists() && mode != WriteMode.OVERWRITE) {
            // A plain DbxException is thrown here, while the SDK reports a conflict as
            // UploadErrorException.
            throw new DbxException("path/conflict/file: " + path);
        }
        file.getParentFile().mkdirs();
        // Written to a side file first, so a failed upload leaves the stored file as it was.
        File part = new File(file.getPath() + ".part");
        long total;
        try (OutputStream out = new FileOutputStream(part)) {
            total = in.transferTo(out);
        }
        if (!part.renameTo(file) && !(file.delete() && part.renameTo(file))) {
            throw new IOException("cannot store " + path);
        }
        // The byte count is returned here, while the SDK's uploadAndFinish returns the stored
        // file's metadata.
        return total;
    }
}
