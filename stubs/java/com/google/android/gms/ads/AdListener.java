// Stand-in for Google Mobile Ads (not served here): only the members the app calls. No ad is ever served.
package com.google.android.gms.ads;

/**
 * Only the load callbacks exist here; the library's listener also has click, open, close and
 * impression callbacks.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded() {
    }
}
