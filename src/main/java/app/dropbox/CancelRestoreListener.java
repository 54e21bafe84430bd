/*
 * Cancel-button handler for the restore confirmation dialog: onClick does nothing, so no restore
 * happens and the dialog closes on its own.
 */
package app.dropbox;

import android.content.DialogInterface;

import com.belrator.eurik.UserSettingActivity;

public class CancelRestoreListener implements DialogInterface.OnClickListener{

        public CancelRestoreListener(UserSettingActivity activity) {


        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }

    }
