// Stand-in for com.startapp.android.publish.adsCommon.StartAppSDK (StartApp SDK, pre-4.6 layout); init does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    /**
     * The appId is ignored, though the SDK needs it to initialize.
     */
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
