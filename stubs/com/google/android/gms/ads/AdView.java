// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads): a banner container that
// never receives an ad, so its listener's onAdLoaded is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Accepts the request; no ad service is reachable, so nothing is loaded or shown. */
    public void loadAd(AdRequest request) {
        // Ad size and ad unit ID are not checked here, while the SDK's loadAd throws when either
        // is unset.
        if (request == null) {
            throw new IllegalArgumentException("request == null");
        }
        if (destroyed) {
            throw new IllegalStateException("AdView destroyed");
        }
    }

    /** Nothing is loading or refreshing, so there is nothing to pause. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        removeAllViews();
    }
}
