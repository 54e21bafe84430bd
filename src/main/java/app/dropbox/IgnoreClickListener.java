/*
 * Dialog button handler whose onClick does nothing, so the click needs no action beyond the
 * dialog's own handling.
 */
package app.dropbox;

import android.content.DialogInterface;

import com.belrator.eurik.UserSettingActivity;

public class IgnoreClickListener implements DialogInterface.OnClickListener {

		public IgnoreClickListener(UserSettingActivity userSettingActivity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}	
	}
