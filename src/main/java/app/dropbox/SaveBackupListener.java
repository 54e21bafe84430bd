/*
 * Save-button handler that copies the user database at activity.userDbPath into folder+fileName,
 * creates the folder first if it is missing, and shows a success toast.
 */
package app.dropbox;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.belrator.eurik.R;
import com.belrator.eurik.UserSettingActivity;

import java.io.File;

public class SaveBackupListener implements DialogInterface.OnClickListener{

        public final String fileName;
        public final String folder;
        public final UserSettingActivity activity;

        public SaveBackupListener(UserSettingActivity activity, String folder1, String fileName1) {
            folder=folder1;
            fileName=fileName1;
            this.activity=activity;

        }

		@Override
        public void onClick(DialogInterface dialog, int which) {
            File sdPath = new File(folder);
            try {
                if (!sdPath.exists()) {
                    // mkdir creates only the last directory level, so a missing parent directory
                    // also lands here; the failure shows error 211 and stops before copying.
                    if (!sdPath.mkdir()) {
                        ErrorDialogs.showError(activity,211,"Class = "+activity.logPrefix+
                                "\nException: Error on creating folder");
                        return;
                    }
                }

                File userPath=new File(activity.userDbPath);
                // This is the same plain-string join as in restore, so folder needs a trailing
                // separator. Copy failures also report 211, with the stack trace.
                sdPath = new File(folder+fileName);
                activity.copyFile(userPath,sdPath);

                Toast.makeText(activity, R.string.msgSuccessSaving, Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                ErrorDialogs.showError(activity,211,"Class = "+activity.logPrefix+
                        "\nException:\n"+Log.getStackTraceString(e));
            }
        }

    }
