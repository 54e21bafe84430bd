/*
 * Item handler for the list of backup files. The tapped index picks a file name, and a
 * confirmation dialog is built in activity.dialogBuilder, where Confirm runs RestoreBackupListener
 * for that file and Cancel does nothing.
 */
package app.dropbox;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belrator.eurik.R;
import com.belrator.eurik.UserSettingActivity;

public class RestoreChoiceListener implements DialogInterface.OnClickListener{
	public final String[] _fileNames;
	public final String _folder;
	public final UserSettingActivity activity;

	public RestoreChoiceListener(UserSettingActivity activity, String[] fileNames, String folder) {
		this.activity=activity;
		_fileNames = fileNames;
		_folder = folder;
	}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.dialogBuilder = new AlertDialog.Builder(activity);
    		activity.dialogBuilder.setTitle(R.string.restoreFromSD);
    		activity.dialogBuilder.setIcon(android.R.drawable.ic_menu_help);
    		// which is the tapped row, so _fileNames must be in the list's order; e.g. row 0 asks
    		// to confirm _fileNames[0].
    		activity.dialogBuilder.setMessage(activity.getResources().getString(R.string.msgConfirmRestoringStart)+_fileNames[which]
    				+activity.getResources().getString(R.string.msgConfirmRestoringEnd));
    		activity.dialogBuilder.setPositiveButton(R.string.btnConfirm,new RestoreBackupListener(activity,_folder,_fileNames[which]));
    		activity.dialogBuilder.setNegativeButton(R.string.btnCancel,new CancelRestoreListener(activity));
            activity.dialogBuilder.show();
		}	
	}
