/*
 * View click handler that closes the dialog it was built with.
 */
package app.dropbox;

import android.app.Dialog;
import android.view.View;

import com.belrator.eurik.UserSettingActivity;

public class DismissDialogListener implements View.OnClickListener {

        public final Dialog dialog;

        public DismissDialogListener(UserSettingActivity activity, Dialog dialog) {
            this.dialog=dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }

    }
