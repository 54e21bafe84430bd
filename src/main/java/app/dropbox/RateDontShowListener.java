/*
 * Dialog button handler that stores rate_app_dontshowagain as true with a synchronous commit, then
 * closes the dialog; the activity argument is not kept.
 */
package app.dropbox;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.belrator.eurik.MainActivity;

public class RateDontShowListener implements DialogInterface.OnClickListener {
	public final SharedPreferences.Editor editor;

	public RateDontShowListener(MainActivity act, SharedPreferences.Editor edit) { editor = edit; }

	@Override
	public void onClick(DialogInterface dialog, int id) {
		editor.putBoolean("rate_app_dontshowagain", true);
		editor.commit();
		dialog.dismiss();
	}
}
