/*
 * Dialog button handler that deletes one MyCollection row, taking its rowid from column 7 of the
 * activity's rows at the stored position.
 */
package app.dropbox;

import android.content.DialogInterface;
import android.widget.Toast;

import com.belrator.eurik.QuantityManagementActivity;
import com.belrator.eurik.R;

public class DeleteRecordListener implements DialogInterface.OnClickListener {
	public final QuantityManagementActivity activity;
	public final int position;

	public DeleteRecordListener(QuantityManagementActivity act, int pos) { activity = act; position = pos; }

	@Override
	public void onClick(DialogInterface dialog, int id) {
		long rowId = Long.parseLong(activity.rows[position][7]);
		String deleteQuery = "DELETE FROM MyCollection WHERE rowid="+rowId;
		boolean ok = activity.db.execUserSql(deleteQuery);
		// On failure the dialog stays open and no toast appears; on success the list reloads
		// before the dialog closes.
		if(ok) {
			activity.reloadRecords();
			dialog.dismiss();
			Toast.makeText(activity.getApplicationContext(), R.string.recordIsDeleted, Toast.LENGTH_SHORT).show();  
		}
	}
}
