/*
 * Dialog button handler with an empty onClick, so a click triggers no action of its own.
 */
package app.dropbox;

import android.content.DialogInterface;

import com.belrator.eurik.UserSettingActivity;

public class IgnoreDialogListener implements DialogInterface.OnClickListener {

	public IgnoreDialogListener(UserSettingActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	}
