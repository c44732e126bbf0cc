// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads, pre-v20 API).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
