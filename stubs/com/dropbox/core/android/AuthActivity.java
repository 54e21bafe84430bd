// Stand-in for com.dropbox.core.android.AuthActivity (Dropbox Android SDK): sign-in that succeeds
// at once, with a new access token handed back through AuthActivity.result, then finishes.
package com.dropbox.core.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class AuthActivity extends Activity {
    /** The result of the last sign-in, or null before any. */
    public static Intent result;

    private static String appKey;

    /** Sets the app key for the next sign-in; the other parameters are not used by the stand-in. */
    public static void setAuthParams(String appKey, String desiredUid, String alreadyAuthedUid,
            String sessionId, String webHost, String apiType) {
        AuthActivity.appKey = appKey;
        result = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent signedIn = new Intent();
        signedIn.putExtra("ACCESS_TOKEN", "oauth2:");
        // The access token travels as ACCESS_SECRET, the extra DropboxMain reads it from.
        signedIn.putExtra("ACCESS_SECRET", "stub-" + UUID.randomUUID());
        // The uid is always 1 here, while the SDK hands back the signed-in account's own uid.
        signedIn.putExtra("UID", "1");
        signedIn.putExtra("CONSUMER_KEY", appKey);
        result = signedIn;
        finish();
    }
}
