// Stand-in for com.startapp.android.publish.adsCommon.StartAppAd (StartApp SDK, pre-4.6 layout); it never loads an ad.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {

    /**
     * The context is ignored here; the SDK keeps it for loading ads.
     */
    public StartAppAd(Context context) {
    }

    /** No splash ad is ever served here, so none is shown. */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig splashConfig) {
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public boolean showAd() {
        return false;
    }
}
