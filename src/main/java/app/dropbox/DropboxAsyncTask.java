package app.dropbox;

import android.os.AsyncTask;

import app.util.ImageLoader;

import com.dropbox.core.DbxException;

import com.belrator.eurik.DropboxMain;

/**
 * Revokes the Dropbox token off the main thread, then resumes DropboxMain.
 */
public final class DropboxAsyncTask extends AsyncTask<Void, Void, Void> {

		public final DropboxCallback callback;

		public DropboxAsyncTask(DropboxCallback callback) {
			this.callback=callback;
		}

		@Override
		public Void doInBackground(Void... params) {
			try {
				// DbxException is swallowed, so onPostExecute runs on success and failure alike.
				ImageLoader.dropboxClient.auth().tokenRevoke();
			} catch (DbxException e) {
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			// This runs on the main thread. It clears the client first, and the cast assumes callback
			// is a DropboxMainRef.
			ImageLoader.dropboxClient = null;
			if(callback != null) DropboxMain.triggerResume(((DropboxMainRef) callback).main);
		}

	}
