/*
 * Positive button of the rating prompt that MainActivity.countLaunch builds: it asks the app to
 * open the store page, then closes the dialog.
 */
package app.dropbox;

import android.content.DialogInterface;

import com.belrator.eurik.MainActivity;

public class RateNowListener implements DialogInterface.OnClickListener {
	public final MainActivity activity;

	public RateNowListener(MainActivity act) { activity = act; }

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Calls openPlayStore on the activity's app, then closes the dialog.
		activity.app.openPlayStore();	
		dialog.dismiss();
	}
}
