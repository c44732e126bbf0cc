// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads, pre-v20 API).
package com.google.android.gms.ads;

public final class AdRequest {

    /** The code the SDK reports when the request succeeded but no ad was available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
