// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads): the banner callbacks
// the app overrides.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here, while the SDK's AdListener also has onAdFailedToLoad, onAdOpened
 * and other callbacks.
 */
public abstract class AdListener {
    /** Called when an ad has been received; the stand-in AdView never calls it. */
    public void onAdLoaded() {
    }
}
