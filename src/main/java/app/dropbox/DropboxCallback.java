package app.dropbox;

/**
 * What DropboxAsyncTask hands its result to; DropboxMainRef carries the screen to resume.
 */
public interface DropboxCallback {
}
