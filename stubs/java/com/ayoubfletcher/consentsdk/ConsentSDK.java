// Stand-in for com.ayoubfletcher.consentsdk.ConsentSDK (GDPR consent helper for AdMob); no consent service, no dialog shown.
package com.ayoubfletcher.consentsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    private final Context context;
    private final String logTag;
    private final String privacyUrl;
    private final String publisherId;

    private ConsentSDK(Builder builder) {
        this.context = builder.context;
        this.logTag = builder.logTag;
        this.privacyUrl = builder.privacyUrl;
        this.publisherId = builder.publisherId;
    }

    /** No location service answers here, so the user is never known to be within the EEA. */
    public static boolean isUserLocationWithinEea(Context context) {
        return false;
    }

    public static AdRequest getAdRequest(Context context) {
        // Always a plain request here; the library adds a non-personalized-ads extra when the user
        // chose that.
        return new AdRequest.Builder().build();
    }

    /**
     * Without a consent service the location stays unknown, so the callback gets true
     * ("in the EEA or unknown"), on the main looper. No form is shown; Builder.dialog holds an
     * unshown dialog by then, since callers dismiss it from the callback.
     */
    public void checkConsent(final ConsentCallback callback) {
        Builder.dialog = new Dialog(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(true);
            }
        });
    }

    public abstract static class ConsentCallback {

        public abstract void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {

        public static Dialog dialog;

        private final Context context;
        private String logTag;
        private String privacyUrl;
        private String publisherId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder addPrivacyPolicy(String privacyUrl) {
            this.privacyUrl = privacyUrl;
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(this);
        }
    }
}
