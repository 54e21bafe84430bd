package com.belrator.eurik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.dropbox.core.android.AuthActivity;

import java.util.List;

/**
 * Checks the Dropbox redirect URI scheme, starts the Dropbox authentication
 * and closes itself.
 */
public class DropboxAuthentication extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The activity itself, so the alert below has a window and the sign-in can take over its result.
    Context context = this;
    // The redirect scheme is "db-" plus the app key. AuthActivity must be declared in the manifest
    // with this scheme.
    String customScheme = "db-" + DropboxMain.AUTH_KEY;
    boolean safe = true;
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(customScheme + "://" + DropboxMain.AUTH_HOST + "/connect"));
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> info = pm.queryIntentActivities(intent, 0);
    // No handler for the scheme is a setup error, so the app fails immediately.
    if (info == null || info.size() == 0) {
      throw new IllegalStateException("URI scheme in your app's manifest is not set up correctly. You should have a "
          + AuthActivity.class.getName() + " with the scheme: " + customScheme);
    } else if (info.size() > 1) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle("Security alert");
      builder.setMessage("Another app on your phone may be trying to pose as the app you are currently using. The malicious app can't access your account, but linking to Dropbox has been disabled as a precaution. Please contact support@dropbox.com.");
      builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      // The screen stays until the alert is closed, then finishes unlinked.
      builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          finish();
        }
      });
      builder.show();
      safe = false;
    } else {
      ResolveInfo resolveInfo = info.get(0);
      // A single handler must belong to this package; otherwise the app fails with an explanation.
      if (resolveInfo == null || resolveInfo.activityInfo == null || !context.getPackageName().equals(resolveInfo.activityInfo.packageName)) {
        throw new IllegalStateException("There must be a " + AuthActivity.class.getName() + " within your app's package registered for your URI scheme (" + customScheme + "). However, it appears that an activity in a different package is registered for that scheme instead. If you have multiple apps that all want to use the same accesstoken pair, designate one of them to do authentication and have the other apps launch it and then retrieve the token pair from it.");
      }
    }

    if (safe) {
      // Only the app key and the web host are given; the other parameters are null.
      AuthActivity.setAuthParams(DropboxMain.AUTH_KEY, null,
          null, null, "www.dropbox.com", "1");
      Intent launchIntent = new Intent(context, AuthActivity.class);
      // The context is this activity, so no NEW_TASK is added. The sign-in takes over the result
      // that DropboxMain waits for, which then arrives only when the sign-in has finished.
      if (!(context instanceof Activity)) {
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
      context.startActivity(launchIntent);
      // Finishes once authentication was started; after the alert, its dismissal finishes.
      this.finish();
    }
  }

}
