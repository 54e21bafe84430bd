// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads): an ad request made with
// its Builder.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
