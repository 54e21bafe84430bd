// Stand-in for com.dropbox.core.v2.files.WriteMode (Dropbox Java SDK): what an upload does when
// the file exists. Without a mode an upload to an existing path fails.
package com.dropbox.core.v2.files;

public enum WriteMode {
    /**
     * Only OVERWRITE exists here, while the SDK's WriteMode also has ADD and update.
     */
    OVERWRITE
}
