/*
 * Dialog button handler that only closes the dialog; the activity passed in is not kept.
 */
package app.dropbox;

import android.content.DialogInterface;

import com.belrator.eurik.QuantityManagementActivity;

public class DismissOnlyListener implements DialogInterface.OnClickListener {
	public DismissOnlyListener(QuantityManagementActivity act) {}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
