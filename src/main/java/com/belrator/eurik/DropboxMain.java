/*
 * Links the app to a Dropbox account and backs data up to it or restores data from it. The access
 * token is kept in the "prefs" SharedPreferences under "access-token", and the client built from
 * it in the static ImageLoader.dropboxClient, which the upload and download tasks receive. Linking
 * goes through DropboxAuthentication, whose sign-in hands its result back to onActivityResult;
 * unlinking runs DropboxAsyncTask and clears the preferences. setLinked keeps the auth button
 * label and the save and restore buttons in step with the linked flag.
 */
package com.belrator.eurik;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.dropbox.DropboxAsyncTask;
import app.dropbox.DownloadTask;
import app.dropbox.DropboxMainRef;
import app.dropbox.UploadTask;
import app.util.ImageLoader;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;

public class DropboxMain extends Activity {
  /* ----------------------------------------
   * Dropbox
   */
  final static String AUTH_KEY = "YOUR_DROPBOX_APP_KEY";
  /**
   * Host part of the redirect URI that DropboxAuthentication resolves with the "db-" scheme built
   * from AUTH_KEY.
   */
  final static String AUTH_HOST = "1";

  /**
   * Holds the value of the last setLinked call and decides whether the auth button links or
   * unlinks.
   */
  public boolean linked;
  public Button authButton;
  public Button saveButton;
  public Button restoreButton;

  /**
   * Creates the Dropbox client once an access token is known
   * and no client exists yet.
   */
  public final void initClient(String accessToken) {
    // A null token does nothing, and an existing client is kept, so a later token does not replace
    // it.
    if (null != accessToken && ImageLoader.dropboxClient == null) {
      DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("eurik")
          .withHttpRequestor(StandardHttpRequestor.INSTANCE)
          .build();

      ImageLoader.dropboxClient = new DbxClientV2(requestConfig, accessToken);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // This is what gets called when the user finishes authenticating with Dropbox.
    // If it succeeds, we should have an access token now.
    DbxCredential tokens = null;
    // Reads the static result left by AuthActivity instead of the data argument; requestCode and
    // resultCode are ignored.
    if (AuthActivity.result != null) {
      String token = AuthActivity.result.getStringExtra("ACCESS_TOKEN");
      String secret = AuthActivity.result.getStringExtra("ACCESS_SECRET");
      String uid = AuthActivity.result.getStringExtra("UID");
      // A credential is built only when token, secret and uid are all non-empty; otherwise the
      // screen falls back to unlinked.
      if (token != null && !"".equals(token) && secret != null && !"".equals(secret) && uid != null && !"".equals(uid)) {
        String consumerKey = AuthActivity.result.getStringExtra("CONSUMER_KEY");
        String refreshToken = AuthActivity.result.getStringExtra("REFRESH_TOKEN");
        long expiresAt = AuthActivity.result.getLongExtra("EXPIRES_AT", -1);
        // A missing EXPIRES_AT extra reads as -1 and becomes a null expiry.
        Long expiry = expiresAt >= 0 ? Long.valueOf(expiresAt) : null;
        tokens = new DbxCredential(secret, expiry, refreshToken, consumerKey, null);
      }
    }

    // Continue only if the user was successfully authenticated
    String accessToken = tokens != null ? tokens.getAccessToken() : null;
    if (accessToken != null) {
      // Store accessToken in SharedPreferences
      getSharedPreferences("prefs", MODE_PRIVATE).edit()
          .putString("access-token", accessToken).apply();
    }
    // A cancelled or failed sign-in also arrives here and shows the unlinked state.
    setLinked(accessToken != null);
    initClient(accessToken);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dropbox);
    authButton = findViewById(R.id.auth_button);
    authButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (linked) {
          //Unlink from Dropbox Account
          DropboxMainRef dropboxRef = new DropboxMainRef(DropboxMain.this);
          new DropboxAsyncTask(dropboxRef).execute();

          // Update UI
          getSharedPreferences("prefs", MODE_PRIVATE).edit().clear().apply();
          setLinked(false);
        } else {
          Intent intent = new Intent(DropboxMain.this, DropboxAuthentication.class);
          startActivityForResult(intent, 0);
        }
      }
    });

    saveButton = findViewById(R.id.save_button);
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        DbxClientV2 client = ImageLoader.dropboxClient;
        // Save and restore are enabled only by setLinked(true), which in this class always comes
        // with a token also passed to initClient.
        if (client == null) {
          throw new IllegalStateException("Client not initialized.");
        }
        new UploadTask(client, DropboxMain.this).execute();
      }
    });

    restoreButton = findViewById(R.id.restore_button);
    restoreButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        DbxClientV2 client = ImageLoader.dropboxClient;
        if (client == null) {
          throw new IllegalStateException("Client not initialized.");
        }

        new DownloadTask(client, DropboxMain.this).execute();
      }
    });

    // Display the proper UI state if logged in or not
    SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
    String accessToken = prefs.getString("access-token", null);
    // The stored token rebuilds the client after a restart; setLinked comes after the buttons are
    // found above, since it sets them.
    initClient(accessToken);

    setLinked(accessToken != null);
  }

  /**
   * Lets other classes run the protected onResume of a given screen; this class doesn't override
   * it, so the base Activity method runs.
   */
  public static void triggerResume(DropboxMain dm) {
    dm.onResume();
  }

  /**
   * Uses all three buttons, so it may run only after onCreate has found them.
   */
  public final void setLinked(boolean linked) {
    boolean saveRestoreState;
    this.linked = linked;
    if(linked) {
      authButton.setText(R.string.dropboxUnlink);
      saveRestoreState = true;
    } else {
      authButton.setText(R.string.dropboxLink);
      saveRestoreState = false;
    }
    saveButton.setEnabled(saveRestoreState);
    restoreButton.setEnabled(saveRestoreState);
  }

}
