// Stand-in for Google Mobile Ads (not served here): only the members the app calls. No ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final AdListener listener;

    AdLoader(AdListener listener) {
        this.listener = listener;
    }

    /** No ad is served: the listener, if any, gets a load error. */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            LoadAdError.report(listener::onAdFailedToLoad);
        }
    }

    public static class Builder {
        private AdListener listener;

        /**
         * The context and ad unit id are ignored here, unlike the library, which loads from that
         * ad unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        /**
         * The native ad listener is dropped, so no native ad is ever delivered.
         */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onLoaded) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
