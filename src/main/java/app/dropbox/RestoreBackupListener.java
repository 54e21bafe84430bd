/*
 * Confirm-button handler that restores the user database. It copies the chosen backup file over
 * activity.userDbPath, reinitialises it through CollectionDbHelper, marks the activity result OK
 * and shows a success toast.
 */
package app.dropbox;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.belrator.eurik.R;
import com.belrator.eurik.UserSettingActivity;

import java.io.File;

public class RestoreBackupListener implements DialogInterface.OnClickListener {

        public final String fileName;
        public final String folder;
        public final UserSettingActivity activity;

        public RestoreBackupListener(UserSettingActivity activity, String folder1, String fileName1) {
            folder = folder1;
            fileName = fileName1;
            this.activity = activity;
        }


        @Override
        public void onClick(DialogInterface dialog, int which) {

            // folder and fileName are joined as plain strings, so folder needs a trailing
            // separator; e.g. "backups/" plus "a.db" gives "backups/a.db".
            File sdPath=new File(folder+fileName);
            File userPath=new File(activity.userDbPath);

            try {
                activity.copyFile(sdPath,userPath);

                new CollectionDbHelper(activity.getApplicationContext(),"").initUserDatabase();

                Intent resultIntent = new Intent();
                activity.setResult(Activity.RESULT_OK,resultIntent);
                Toast.makeText(activity, R.string.msgSuccessRestoring, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                ErrorDialogs.showError(activity,210,"Class = "+activity.logPrefix+
                        "\nException:\n"+Log.getStackTraceString(e));
            }

        }

    }
