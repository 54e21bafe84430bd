/*
 * Shows error dialogs through the static showError. An errorNum of 1 gives a storage-permission
 * notice with the caller's message. Any number above 100 gives a generic error whose send button
 * opens an email app prefilled with device details and the message. Numbers from 2 to 100, and 0
 * or below, show nothing. Restore and save failures use 210 and 211.
 */
package app.dropbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.belrator.eurik.R;

public class ErrorDialogs extends Activity{

    public static void showError(final Activity activity, final int errorNum, final String message) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        if(errorNum == 1){

            dialogBuilder.setTitle(R.string.grantStoragePermission);
            dialogBuilder.setMessage(message);
            dialogBuilder.setIcon(android.R.drawable.ic_menu_info_details);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.show();

        }

        if (errorNum > 100){
            dialogBuilder.setTitle(R.string.error);
            // The number sits between two string resources, so e.g. 211 appears inside the
            // translated error sentence.
            dialogBuilder.setMessage(activity.getResources().getString(R.string.strErrorStart) + errorNum + activity.getResources().getString(R.string.strErrorEnd));
            dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setPositiveButton(R.string.btnSendEmail, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // The body lists the Android release and API level, the device maker and model
                    // and a fixed program version, then the caller's message if it is not null.
                    String body = "(Describe problem with steps in RU,EN,ES)\n\n\n"
                            + "Android version = " + Build.VERSION.RELEASE + " (API:" + Build.VERSION.SDK_INT + ")"
                            + "\nDevice = " + Build.MANUFACTURER + " " + Build.MODEL
                            + "\nProgram version = " + "1.9.8.5"
                            + "\nError details:\n";
                    if (message != null) body = body + message;

                    // Uri.encode escapes spaces and line breaks in the subject and body, so they
                    // survive inside the mailto URI.
                    String uriString = "mailto:" + activity.getResources().getString(R.string.myEmail)
                            + "?subject=" + Uri.encode("Eurik: Error message " + errorNum)
                            + "&body=" + Uri.encode(body);

                    Uri uri = Uri.parse(uriString);

                    // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(uri);
                    activity.startActivity(Intent.createChooser(emailIntent, "Send email"));
                }
            });

            dialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialogBuilder.create();

            dialogBuilder.show();
        }

    }

}
