/*
 * Dialog button handler that sets rate_app_launch_count back to 0, commits synchronously, then
 * closes the dialog; the activity argument is ignored.
 */
package app.dropbox;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.belrator.eurik.MainActivity;

public class RateResetCountListener implements DialogInterface.OnClickListener {
	public final SharedPreferences.Editor editor;

	public RateResetCountListener(MainActivity act, SharedPreferences.Editor edit) {
		editor = edit;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		editor.putLong("rate_app_launch_count", 0);
		editor.commit();
		dialog.dismiss();
	}
}
