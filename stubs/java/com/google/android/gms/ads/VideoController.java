// Stand-in for com.google.android.gms.ads.VideoController (Google Mobile Ads, pre-v20 API).
package com.google.android.gms.ads;

public final class VideoController {

    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        // Stored but never called here; the real controller calls onVideoEnd.
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
