package app.dropbox;

import android.os.AsyncTask;

import c.e.b.a.e.a.lt1;

import com.belrator.eurik.DropboxMain;

/**
 * Runs the lt1 call off the main thread, then resumes DropboxMain.
 */
public final class DropboxAsyncTask extends AsyncTask<Void, Void, Void> {

		public final TaskListener callback;

		public DropboxAsyncTask(TaskListener callback) {
			this.callback=callback;
		}

		@Override
		public Void doInBackground(Void... params) {
			try {
				// c.c.a.j is swallowed, so onPostExecute runs on success and failure alike.
				lt1.b.a.a();
			} catch (c.c.a.j e) {
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			// This runs on the main thread. It clears lt1.b first, and the cast assumes callback
			// is a DropboxTaskListener.
			lt1.b = null;
			if(callback != null) DropboxMain.triggerResume(((DropboxTaskListener) callback).activity);
		}

	}
